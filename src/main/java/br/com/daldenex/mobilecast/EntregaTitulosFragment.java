/*
 * Lists the Titulo records of the selected delivery in a ListView, fetched from the local database
 * through DaldenexTMSDBAdapter and shown with an adapter from EntregaAdapters. The view is filled
 * when created, and atualizaTitulosEntrega reloads it on demand. A single lazily created instance
 * is shared through getInstance.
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
import br.com.daldenex.mobilecast.classes.Titulo;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;

import java.util.List;

public class EntregaTitulosFragment extends Fragment {
	View rootView; 
	private ListView lvitensdopedido;
	private BaseAdapter itensdopedidoadapter;
	private static EntregaTitulosFragment instance;
	
	public static EntregaTitulosFragment getInstance() {
		if (instance == null) {
			instance = new EntregaTitulosFragment();
		}
		return instance;
	}

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.entrega_titulos, container, false);
        lvitensdopedido = (ListView) rootView.findViewById(R.id.entregatitulos_listatitulos);		
    	atualizaTitulosEntrega();
		return rootView;
	}

	public void atualizaTitulosEntrega() {
		// Skips the reload while the list view has not been created yet; otherwise it queries
		// again by the selected delivery's id and replaces the adapter.
		if (lvitensdopedido != null) {
		List<Titulo> titulos = DaldenexTMSDBAdapter.getInstance(getActivity()).fetchTitulosEntrega(EntregaTabActivity.getInstance().getEntregaSelecionada().getEntrega_id());
    	itensdopedidoadapter = EntregaAdapters.TitulosListSimpleAdapter(getActivity(),titulos);
    	lvitensdopedido.setAdapter(itensdopedidoadapter);
		}
	}


}
