/*
 * Fills the header tab of a delivery screen with the details of the delivery currently selected in
 * EntregaTabActivity. onCreateView inflates the layout, binds every TextView and then calls
 * populateFields. populateFields reads the selected Entrega and writes its values, joining related
 * pairs with "/" or " - " and formatting the amount as currency. The payment method code is turned
 * into a readable label from the formas_pgto string array when possible.
 */
package br.com.daldenex.mobilecast;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.daldenex.mobilecast.classes.Entrega;
import br.com.daldenex.mobilecast.utils.CommonUtilities;

public class EntregaCabecalhoFragment extends Fragment {

	View rootView;
	TextView tvcliente,tvordem,tvstatus,tvbairro,tvvalor,tvcidadeuf,tvnf;
	TextView tvqtds,tvcnpj,tvemail1,tvemail2,tvemail3,tvtel13,tvtel2;
	TextView tvobs,tvfilial,tvcarga,tvromaneio,tvnumeropedidoerp;
	TextView tvendereco,tvnumero;
	TextView tvvendedor,tvtelvendedor,tvemailvendedor;
	TextView tvformapgto;
	/**
	 * A single static instance is created lazily and returned on every later call, so all callers
	 * share the same fragment object.
	 */
	private static EntregaCabecalhoFragment instance;
	public static EntregaCabecalhoFragment getInstance() {
		if (instance == null) {
			instance = new EntregaCabecalhoFragment();
		}
		return instance;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.entrega_cabecalho, container,false);
		tvcliente = (TextView) rootView.findViewById(R.id.entrega_tvcliente);
		tvordem = (TextView) rootView.findViewById(R.id.entrega_tvordem);
		tvstatus = (TextView) rootView.findViewById(R.id.entrega_tvstatus);
		tvbairro = (TextView) rootView.findViewById(R.id.entrega_tvbairro);
		tvvalor = (TextView) rootView.findViewById(R.id.entrega_tvvalor);
		tvcidadeuf = (TextView) rootView.findViewById(R.id.entrega_tvcidadeuf);
		tvnf = (TextView) rootView.findViewById(R.id.entrega_tvnf);
		tvqtds = (TextView) rootView.findViewById(R.id.entrega_tvqtds);
		tvcnpj = (TextView) rootView.findViewById(R.id.entrega_tvcnpj);
		tvemail1 = (TextView) rootView.findViewById(R.id.entrega_tvemail1);
		tvemail2 = (TextView) rootView.findViewById(R.id.entrega_tvemail2);
		tvemail3 = (TextView) rootView.findViewById(R.id.entrega_tvemail3);
		tvtel13 = (TextView) rootView.findViewById(R.id.entrega_tvtel13);
		tvtel2 = (TextView) rootView.findViewById(R.id.entrega_tvtel2);
		tvobs = (TextView) rootView.findViewById(R.id.entrega_tvobs);
		tvfilial = (TextView) rootView.findViewById(R.id.entrega_tvfilial);
		tvcarga = (TextView) rootView.findViewById(R.id.entrega_tvcarga);
		tvromaneio = (TextView) rootView.findViewById(R.id.entrega_tvromaneio);
		tvnumeropedidoerp = (TextView) rootView.findViewById(R.id.entrega_tvnumeroPedidoERP);
		tvendereco = (TextView) rootView.findViewById(R.id.entrega_tvendereco);
		tvnumero = (TextView) rootView.findViewById(R.id.entrega_tvnumero);
		tvvendedor = (TextView) rootView.findViewById(R.id.entrega_tvvendedor);
		tvtelvendedor = (TextView) rootView.findViewById(R.id.entrega_tvtelvendedor);
		tvemailvendedor = (TextView) rootView.findViewById(R.id.entrega_tvemailvendedor);
		tvformapgto = (TextView) rootView.findViewById(R.id.entrega_tvformapgto);
		
		populateFields();
		return rootView;
	}

	private void populateFields() {
		// Requires EntregaTabActivity to hold a selected delivery before the view is created; this
		// method does not load it from the database itself.
		Entrega e = EntregaTabActivity.getInstance().getEntregaSelecionada();
    	// Composite fields are plain concatenations, e.g. code 15, name X and corporate name Y
    	// become "15 - X - Y". The same pattern gives "#ordem", "cidade/uf", "nf/prenota",
    	// "itens/volumes" and "tel1/cel".
    	tvcliente.setText(e.getCodigoCliente()+" - "+e.getNomeCliente()+" - "+e.getRazaoCliente());
    	tvordem.setText("#"+e.getOrdem());
    	tvstatus.setText(e.getDescricaoStatus());
    	tvbairro.setText(e.getBairro());
    	tvvalor.setText(CommonUtilities.currToString(e.getValor()));
    	tvcidadeuf.setText(e.getCidade()+"/"+e.getUf());
    	tvnf.setText(e.getNf()+"/"+e.getPrenota());
    	tvqtds.setText(e.getQtdItens()+"/"+e.getQtdVolumes());
    	tvcnpj.setText(e.getCnpjCliente());
    	tvemail1.setText(e.getEmail1Cliente());
    	tvemail2.setText(e.getEmail2Cliente());
    	tvemail3.setText(e.getEmail3Cliente());
    	tvtel13.setText(e.getTel1Cliente()+"/"+e.getCelCliente());
    	tvtel2.setText(e.getTel2Cliente());
    	tvobs.setText(e.getObservacao());
    	tvfilial.setText(e.getCodigoERPFilialFatura());
    	tvcarga.setText(e.getCargaERP());
    	tvromaneio.setText(e.getRomaneioERP());
    	tvnumeropedidoerp.setText(e.getNumeroPedidoERP());
    	tvendereco.setText(e.getEndereco());
    	tvnumero.setText(e.getNumEndereco());
    	tvvendedor.setText(e.getCodigoVendedor()+" - "+e.getNomeVendedor());
    	tvtelvendedor.setText(e.getTelVendedor());
    	tvemailvendedor.setText(e.getEmailVendedor());
    	// The payment method is stored as text holding an index into formas_pgto, so "2" selects
    	// the third label. A non-numeric value throws NumberFormatException, and an index outside
    	// the array throws ArrayIndexOutOfBoundsException. Both fall to the catch, which shows the
    	// stored text unchanged, so "XX" is displayed as "XX". The same array supplies the options
    	// in the receipts tab's dialog.
    	String[] formas = getResources().getStringArray(R.array.formas_pgto);
    	String forma = "";
    	try {
    		forma = formas[(new Integer(e.getFormaPagamento())).intValue()];
    	}catch (Exception ex) {
    		forma = e.getFormaPagamento();
    	}    	
    	tvformapgto.setText(forma);
	}
}
