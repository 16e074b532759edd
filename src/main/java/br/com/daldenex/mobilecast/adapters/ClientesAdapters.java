/*
 * Wraps a list of Cliente objects as a ListAdapter whose rows show each client's ERP code and
 * name. cliente_item_list is inflated only when the list has no row view to reuse.
 */
package br.com.daldenex.mobilecast.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import br.com.daldenex.mobilecast.R;
import br.com.daldenex.mobilecast.classes.Cliente;

import java.util.List;

/**
 * Builds the list adapter for Cliente rows; callers only see it as a ListAdapter.
 */
public class ClientesAdapters {

	public static ListAdapter ClientesListSimpleAdapter(Activity activity, List<Cliente> clientes)
	{
		return new ClientesSimpleAdapter(activity, clientes);
	}
	
	/**
	 * Keeps the caller's list reference, not a copy.
	 */
	private static class ClientesSimpleAdapter extends BaseAdapter 
	{
		private Activity activity;
		private List<Cliente> lista;

		public ClientesSimpleAdapter(Activity activity, List<Cliente> clientes) {
			this.activity = activity;
			this.lista    = clientes;
		}

		@Override
		public int getCount() {
			return lista.size();
		}

		@Override
		public Object getItem(int position) {
			return lista.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id, so an id follows the row slot rather than the
			// client.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			Cliente cliente = lista.get(position);
		
			// A recycled row is refilled in place. Both text views are set on every call, so no
			// value from the previous client stays behind.
			if (convertView == null)
			{
				convertView = View.inflate(activity, R.layout.cliente_item_list, null);
			}
			
			((TextView)convertView.findViewById(R.id.tv_codigo_erp)).setText(cliente.getCodigo_erp());
			((TextView)convertView.findViewById(R.id.cliente_item_tvnome)).setText(cliente.getNome());

			return convertView;
		}
	}
}
