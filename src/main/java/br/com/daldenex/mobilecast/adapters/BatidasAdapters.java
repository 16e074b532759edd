/*
 * Shows a list of Batida records: the static factory wraps the caller's list in a private
 * BaseAdapter. That adapter's getView fills one batidas_item_list row per position with the
 * record's nome, data and tipo, refilling a row handed back for reuse instead of inflating a new
 * one.
 */
package br.com.daldenex.mobilecast.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.daldenex.mobilecast.R;
import br.com.daldenex.mobilecast.classes.Batida;

import java.util.List;

public class BatidasAdapters {

	/**
	 * Callers get the adapter only as a BaseAdapter. The list is stored by reference, so later
	 * changes to it show once the list view redraws.
	 */
	public static BaseAdapter BatidasListSimpleAdapter(Context context, List<Batida> batidas)
	{
		return new BatidasSimpleAdapter(context, batidas);
	}
	
	private static class BatidasSimpleAdapter extends BaseAdapter 
	{
		private Context context;
		private List<Batida> lista;

		public BatidasSimpleAdapter(Context context, List<Batida> batidas) {
			this.context = context;
			this.lista   = batidas;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			Batida batida = lista.get(position);
		
			if (convertView == null)
			{
				convertView = View.inflate(context, R.layout.batidas_item_list, null);
				// The id is set only when a row is first inflated, so a reused row keeps the
				// position it was built for, not the one it now shows.
				convertView.setId(position);
			}
			
			
			((TextView)convertView.findViewById(R.id.batidas_item_tvnome)).setText(batida.getNome());
			((TextView)convertView.findViewById(R.id.batidas_item_tvdata)).setText(batida.getData());
			((TextView)convertView.findViewById(R.id.batidas_item_tvtipo)).setText(batida.getTipo());
			
			return convertView;
		}
		
		
	}
	
}
