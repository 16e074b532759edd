/*
 * Creates or edits one cash-register entry. onCreate binds the views, fills the expense-type
 * spinner from the database and reads the "id" extra. A missing extra or "-1" means a new entry;
 * any other id loads the stored entry into the form. gravar checks the value, builds an entry from
 * the form, inserts or updates it depending on the id, and then closes the screen.
 */
package br.com.daldenex.mobilecast;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.daldenex.mobilecast.adapters.TipoDespesaAdapters;
import br.com.daldenex.mobilecast.classes.RegistroCaixa;
import br.com.daldenex.mobilecast.classes.TipoDespesa;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;

import java.util.ArrayList;

public class RegistroCaixaActivity  extends Activity {
	EditText edtDescricao,edtValor;
	DatePicker dpData;
	Spinner lvTipoDespesa;
	Button btnGravar;
	String id;
	TextView tvTipo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.registro_caixa);
		edtValor=(EditText)findViewById(R.id.registro_caixa_edtValor);
		edtDescricao=(EditText)findViewById(R.id.registro_caixa_edtDescricao);
		dpData=(DatePicker)findViewById(R.id.registro_caixa_datePicker);
		
		lvTipoDespesa=(Spinner)findViewById(R.id.registro_caixa_sp_tipo);
		tvTipo=(TextView)findViewById(R.id.registro_caixa_tvtipo);
		tvTipo.setVisibility(View.VISIBLE);
		
		// The spinner is filled before populateFields runs, because that method searches the
		// adapter for the stored type.
		ArrayList<TipoDespesa> lista=DaldenexTMSDBAdapter.getInstance(this).fetchTipoDespesa();
		lvTipoDespesa.setAdapter(TipoDespesaAdapters.TipoDespesaAdapter(RegistroCaixaActivity.this,lista));
		
		btnGravar = (Button) findViewById(R.id.registro_caixa_btnGravaregistro_caixa);
		btnGravar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gravar();
			}
		});

		if (getIntent().hasExtra("id")) {
			// getString returns null when the extra is not a String; the check below then falls
			// back to "-1".
			this.id = getIntent().getExtras().getString("id");
		} else {
			this.id = "-1";
		}
		
		if (this.id != null) {
			if (!this.id.equalsIgnoreCase(("-1")))
				populateFields();
		} else {
			this.id = "-1";
		}
	}

	private void populateFields(){

		RegistroCaixa registroCaixa= DaldenexTMSDBAdapter.getInstance(this).getRegistroCaixa(this.id);
		edtValor.setText(""+registroCaixa.getValor());

		edtDescricao.setText(registroCaixa.getDescricao());

		// year, month and day, with or without zero padding
		String data = registroCaixa.getData();
		// Splitting on runs of non-digits accepts any separator, but the year must come first, as
		// gravar writes it.
		String[] partesData = data.split("[^0-9]+");
		int ano	= Integer.valueOf(partesData[0]);
		int mes	= Integer.valueOf(partesData[1]);
		int dia = Integer.valueOf(partesData[2]);

		// DatePicker months are zero-based, so a stored month of 3 is set as 2.
		dpData.updateDate (ano,mes-1,dia);

		if (registroCaixa.getDespesaOuRecebimento().equalsIgnoreCase(RegistroCaixa.DESPESA)){
			// 0 means no type, and the spinner keeps its default selection. Otherwise a linear
			// search by id selects the first matching item; with no match the selection is left
			// unchanged.
			if (registroCaixa.getTipoDespesa_id()!=0){
				for (int i=0; i < lvTipoDespesa.getAdapter().getCount(); i++ ){
					int despesaId=((TipoDespesa)lvTipoDespesa.getItemAtPosition(i)).getId();
					if (registroCaixa.getTipoDespesa_id()==despesaId){
						lvTipoDespesa.setSelection(i, true);
						break;
					}
				}
				
			}
		}else{
			// For non-expense entries the spinner and its label are hidden; gravar then stores
			// type 0 because the spinner is not visible.
			lvTipoDespesa.setVisibility(View.GONE);
			tvTipo.setVisibility(View.GONE);
		}
	}

	private void gravar(){
		RegistroCaixa registroCaixa =new RegistroCaixa();
		// A new entry is stored as DESPESA; an update keeps the stored kind.
		registroCaixa.setDespesaOuRecebimento(RegistroCaixa.DESPESA);
		
		TipoDespesa tipo=(TipoDespesa)lvTipoDespesa.getSelectedItem();

		// With nothing selected, or the spinner hidden for an entry that is not an expense, 0 is
		// stored, which is the same "no type" value checked when loading.
		if (tipo !=null && lvTipoDespesa.getVisibility() == View.VISIBLE)
			registroCaixa.setTipoDespesa_id(tipo.getId());
		else
			registroCaixa.setTipoDespesa_id(0);

		// Entries made here are not tied to a delivery, so the delivery id is always 0.
		registroCaixa.setEntrega_id(0);

		float valor;

		try{
			// Surrounding spaces are trimmed, but empty text or a comma decimal such as "12,50"
			// throws; the save is then aborted with a toast and nothing is written.
			valor=Float.valueOf(edtValor.getText().toString());

		}catch (Exception e) {
			// A duration of 1 equals Toast.LENGTH_LONG.
			Toast.makeText(this, "Valor inválido!", 1).show();
			return;
		}
		String descricao=edtDescricao.getText().toString();
		// The month is made one-based again and nothing is zero-padded, so the fifth of March is
		// written as year-3-5.
		String data=dpData.getYear()+"-"+(dpData.getMonth()+1)+"-"+dpData.getDayOfMonth();

		registroCaixa.setDescricao(descricao);
		registroCaixa.setValor(valor);
		registroCaixa.setData(data);
		if (this.id.equalsIgnoreCase("-1")){
			DaldenexTMSDBAdapter.getInstance(this).insertRegistroCaixa(registroCaixa);
		}else{
			// The id text came from the "id" extra and is parsed back to an int for the update.
			registroCaixa.setId(Integer.valueOf( this.id));
			DaldenexTMSDBAdapter.getInstance(this).updateRegistroCaixa(registroCaixa);
		}
		Toast.makeText(this, "Registro gravado com Sucesso!", 1).show();
		this.finish();
	}
}
