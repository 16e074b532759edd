/*
 * Wraps a list of TipoDespesa objects as a SpinnerAdapter whose rows show each type's description.
 * tipo_despesa_item_list is inflated only when there is no view to reuse.
 */
package br.com.daldenex.mobilecast.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import br.com.daldenex.mobilecast.R;
import br.com.daldenex.mobilecast.classes.TipoDespesa;

import java.util.ArrayList;

/**
 * Builds the spinner adapter for TipoDespesa rows; callers only see it as a SpinnerAdapter.
 */
public class TipoDespesaAdapters {

	public static SpinnerAdapter TipoDespesaAdapter(Activity activity, ArrayList<TipoDespesa> tipos)
	{
		return new TipoDespesaSimpleAdapter(activity, tipos);
	}
	
	/**
	 * BaseAdapter's getDropDownView calls getView, so the open spinner list uses this same row
	 * layout.
	 */
	private static class TipoDespesaSimpleAdapter extends BaseAdapter 
	{
		private Activity activity;
		private ArrayList<TipoDespesa> lista;

		public TipoDespesaSimpleAdapter(Activity activity, ArrayList<TipoDespesa> tipos) {
			this.activity = activity;
			this.lista    = tipos;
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
			// The position doubles as the id, so the id is not the TipoDespesa's own getId().
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			TipoDespesa tipo = lista.get(position);
		
			// A reused view only has its description text replaced.
			if (convertView == null)
			{
				convertView = View.inflate(activity, R.layout.tipo_despesa_item_list, null);
			}
			
			((TextView)convertView.findViewById(R.id.tipodespesa_item_tvdescricao)).setText(tipo.getDescricao());

			return convertView;
		}
	}
}
