/*
 * Shows pallet summary rows built from plain string arrays: the factory wraps the caller's list of
 * String[] in a private BaseAdapter. Its getView copies elements 0, 1 and 2 of each array into the
 * tvpallet, tvqtdcx and tvqtdun fields of a reused or newly inflated row.
 */
package br.com.daldenex.mobilecast.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.daldenex.mobilecast.R;

import java.util.List;

public class ResumoVolumesAdapters {
	
	public static BaseAdapter ResumoVolumesListSimpleAdapter(Context context, List<String[]> pallets)
	{
		return new ResumoVolumesSimpleAdapter(context, pallets);
	}
	
	private static class ResumoVolumesSimpleAdapter extends BaseAdapter 
	{
		private Context context;
		private List<String[]> lista;

		public ResumoVolumesSimpleAdapter(Context context, List<String[]> pallets) {
			this.context = context;
			this.lista   = pallets;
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
			// Each array needs at least three elements; a shorter one throws
			// ArrayIndexOutOfBoundsException when its row is drawn, and extra elements are
			// ignored.
			String[] pallet = lista.get(position);
		
			if (convertView == null)
			{
				convertView = View.inflate(context, R.layout.resumo_volume_item_list, null);
				convertView.setId(position);
			}
			
			
			((TextView)convertView.findViewById(R.id.palletvolume_item_tvpallet)).setText(pallet[0]);
			((TextView)convertView.findViewById(R.id.palletvolume_item_tvqtdcx)).setText(pallet[1]);
			((TextView)convertView.findViewById(R.id.palletvolume_item_tvqtdun)).setText(pallet[2]);
			
			return convertView;
		}
		
		
	}

}
