/*
 * Lists the line items of the selected delivery in a ListView, reading them from the local
 * database through DaldenexTMSDBAdapter and wrapping them in an adapter from EntregaAdapters.
 * onCreateView binds the list and fills it at once; atualizaItensEntrega can be called again later
 * to reload.
 */
package br.com.daldenex.mobilecast;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import br.com.daldenex.mobilecast.adapters.EntregaAdapters;
import br.com.daldenex.mobilecast.classes.EntregaItem;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;

import java.util.List;

public class EntregaItensFragment extends Fragment {
	View rootView; 
	private ListView lvitensdopedido;
	private BaseAdapter itensdopedidoadapter;
	private static EntregaItensFragment instance;
	
	public static EntregaItensFragment getInstance() {
		if (instance == null) {
			instance = new EntregaItensFragment();
		}
		return instance;
	}

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.entrega_itens, container, false);
        lvitensdopedido = (ListView) rootView.findViewById(R.id.entregaitens_listaitens);		
    	atualizaItensEntrega();
		return rootView;
	}

	public void atualizaItensEntrega() {
		// Before onCreateView has run the list is null, so a call at that point does nothing
		// instead of failing; each later call builds a new adapter from a fresh query.
		if (lvitensdopedido != null) {
		List<EntregaItem> itens = DaldenexTMSDBAdapter.getInstance(getActivity()).fetchEntregaItens(EntregaTabActivity.getInstance().getEntregaSelecionada().getEntrega_id());
    	itensdopedidoadapter = EntregaAdapters.ItensListSimpleAdapter(getActivity(),itens);
    	lvitensdopedido.setAdapter(itensdopedidoadapter);
		}
	}

}
