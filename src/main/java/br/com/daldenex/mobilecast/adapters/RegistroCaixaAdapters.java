/*
 * Lists RegistroCaixa entries: the static factory wraps the caller's list in a private
 * BaseAdapter. That adapter fills a registro_caixa_item_list row with each entry's descrição, id,
 * data, valor and kind, reusing any row handed back by the list view. The value's color follows
 * the entry's kind.
 */
package br.com.daldenex.mobilecast.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.daldenex.mobilecast.R;
import br.com.daldenex.mobilecast.classes.RegistroCaixa;
import br.com.daldenex.mobilecast.utils.CommonUtilities;

import java.util.List;

public class RegistroCaixaAdapters {

	public static  BaseAdapter RegistroCaixaListSimpleAdapter(Context context, List<RegistroCaixa> registroCaixas)
	{
		return new RegistroCaixaSimpleAdapter(context, registroCaixas);
	}
	
	private static class RegistroCaixaSimpleAdapter extends BaseAdapter 
	{
		private Context context;
		private List<RegistroCaixa> lista;

		public RegistroCaixaSimpleAdapter(Context context, List<RegistroCaixa> lista) {
			this.context = context;
			this.lista   = lista;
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
			// Ids are list positions, not the entry's own getId, so they change when the list
			// changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// The id is turned into a String by concatenation before setText, so the number is
			// shown as text.
			RegistroCaixa registroCaixa = lista.get(position);
		
			// A reused row keeps its old texts and color until the calls below overwrite them.
			if (convertView == null)
			{
				convertView = View.inflate(context, R.layout.registro_caixa_item_list, null);
				convertView.setId(position);
			}
			
			
			((TextView)convertView.findViewById(R.id.registro_caixaitemlist_tvdescricaoregistro)).setText(registroCaixa.getDescricao());
			((TextView)convertView.findViewById(R.id.registro_caixaitemlist_tvid)).setText(""+registroCaixa.getId());
			((TextView)convertView.findViewById(R.id.registro_caixaitemlist_tvdataregistro)).setText(registroCaixa.getData());
			((TextView)convertView.findViewById(R.id.registro_caixaitemlist_tvvalorregistro)).setText(CommonUtilities.currToString(registroCaixa.getValor()));
			((TextView)convertView.findViewById(R.id.registro_caixaitemlist_tvtiporegistro)).setText(registroCaixa.getDespesaOuRecebimento());
			// A kind of "DESPESA", case ignored, colors the value red and anything else blue.
			// Setting a color in both branches matters because a reused row may still carry the
			// other one. getDespesaOuRecebimento must not be null.
			if (registroCaixa.getDespesaOuRecebimento().equalsIgnoreCase("DESPESA"))
				((TextView)convertView.findViewById(R.id.registro_caixaitemlist_tvvalorregistro)).setTextColor(Color.RED);
			else 
				((TextView)convertView.findViewById(R.id.registro_caixaitemlist_tvvalorregistro)).setTextColor(Color.BLUE);
			
			return convertView;
		}
		
		
	}
}
