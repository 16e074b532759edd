/*
 * Shows a read-only detail screen for a romaneio loaded from the local database. onCreate inflates
 * the layout and looks up each TextView. Then populateFields fetches the record through the
 * DaldenexTMSDBAdapter singleton and copies its fields into the views, formatting distance,
 * duration, daily counts, currency and city/state on the way. The lookups must finish before
 * populateFields runs, since it writes to every field they set.
 */
package br.com.daldenex.mobilecast;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import br.com.daldenex.mobilecast.classes.Romaneio;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;
import br.com.daldenex.mobilecast.utils.CommonUtilities;

public class ConsultaRomaneio extends Activity{
	private TextView tvstatus;
	private TextView tvveiculo,tvmotorista,tvajudante1,tvajudante2,tvdatasaida,tvdataretorno;
	private TextView tvkmtotal,tvtempototal,tvdiariascompletas,tvvaloradiantado;
	private TextView tvfilialexpedicao,tvtelefonefinanceiro,tvcidadefilial;
	private TextView tvdestino,tvcarga;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.romaneio_consulta);
        
		tvstatus = (TextView) findViewById(R.id.romaneio_tvstatus);
		tvveiculo = (TextView) findViewById(R.id.romaneio_tvveiculo);
		tvmotorista = (TextView) findViewById(R.id.romaneio_tvmotorista);
		tvajudante1 = (TextView) findViewById(R.id.romaneio_tvajudante1);
		tvajudante2 = (TextView) findViewById(R.id.romaneio_tvajudante2);
		tvdatasaida = (TextView) findViewById(R.id.romaneio_tvdatasaida);
		tvdataretorno = (TextView) findViewById(R.id.romaneio_tvdataretorno);
		tvkmtotal = (TextView) findViewById(R.id.romaneio_tvkmtotal);
		tvtempototal = (TextView) findViewById(R.id.romaneio_tvtempototal);
		tvdiariascompletas = (TextView) findViewById(R.id.romaneio_tvdiariascompletas);
		tvvaloradiantado = (TextView) findViewById(R.id.romaneio_tvvaloradiantado);
		tvfilialexpedicao = (TextView) findViewById(R.id.romaneio_tvfilialexpedicao);
		tvtelefonefinanceiro = (TextView) findViewById(R.id.romaneio_tvtelefonefinanceiro);
		tvcidadefilial = (TextView) findViewById(R.id.romaneio_tvcidadefilial);
		tvdestino =  (TextView) findViewById(R.id.romaneio_tvdestino);
		tvcarga =  (TextView) findViewById(R.id.romaneio_tvcarga);
		populateFields();
	}
	private void populateFields() {
    	// fetchRomaneio takes no id, so the screen shows whichever record the adapter returns; the
    	// views are filled once per onCreate and not refreshed afterwards.
    	Romaneio romaneio = DaldenexTMSDBAdapter.getInstance(this).fetchRomaneio();
    	this.setTitle("Detalhes do Romaneio "+romaneio.getId());
    	tvdestino.setText(romaneio.getDestino());
    	tvcarga.setText(romaneio.getCargaERP());
    	tvstatus.setText(romaneio.getDescricaoStatus());
    	tvveiculo.setText(romaneio.getNomeTransporte());
    	tvmotorista.setText(romaneio.getMotorista());
    	tvajudante1.setText(romaneio.getAjudante1());
    	tvajudante2.setText(romaneio.getAjudante2());
    	tvdatasaida.setText(romaneio.getDataSaida());
    	tvdataretorno.setText(romaneio.getDataTermino());
    	// The stored total is divided by 1000 before display; whether the quotient is truncated
    	// depends on the numeric type the getter returns.
    	tvkmtotal.setText(String.valueOf(romaneio.getKmTotal()/1000));
    	// Splits the stored time, taken as seconds, into hours and leftover minutes with int
    	// division: 5430 gives 90 minutes, then 1 hour, then 90 - 60 = 30, shown as "1hrs 30min".
    	// Remaining seconds are dropped.
    	int tempoEmMin = romaneio.getTempoTotal()/60;
    	int tempoEmHrs = tempoEmMin/60;
    	tempoEmMin = tempoEmMin - (tempoEmHrs*60);
    	tvtempototal.setText(tempoEmHrs+"hrs "+tempoEmMin+"min");
    	// Shows complete and simple daily counts as one pair, e.g. 3 and 1 become "3/1".
    	tvdiariascompletas.setText(String.valueOf(romaneio.getDiariasCompletas())+"/"+String.valueOf(romaneio.getDiariasSimples()));
    	tvvaloradiantado.setText(CommonUtilities.currToString(romaneio.getValorAdiantado()));
    	tvfilialexpedicao.setText(romaneio.getNomeFilial());
    	tvtelefonefinanceiro.setText(romaneio.getTelefoneFinanceiro());
    	tvcidadefilial.setText(romaneio.getCidadeFilial()+"/"+romaneio.getUfFilial());
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}	
}
