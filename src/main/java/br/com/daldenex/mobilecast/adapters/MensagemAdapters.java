/*
 * Wraps a list of Mensagem objects as a ListAdapter whose rows show each message's subject, date
 * and body. mensagem_item_list is inflated only when the list has no row view to reuse.
 */
package br.com.daldenex.mobilecast.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import br.com.daldenex.mobilecast.R;
import br.com.daldenex.mobilecast.classes.Mensagem;

import java.util.ArrayList;

/**
 * Builds the list adapter for Mensagem rows; callers only see it as a ListAdapter.
 */
public class MensagemAdapters {

	public static ListAdapter MensagemSimpleAdapter(Activity activity, ArrayList<Mensagem> mensagens)
	{
		return new MensagemListSimpleAdapter(activity, mensagens);
	}
	
	/**
	 * Keeps the caller's list reference, not a copy.
	 */
	private static class MensagemListSimpleAdapter extends BaseAdapter 
	{
		private Activity activity;
		private ArrayList<Mensagem> lista;

		public MensagemListSimpleAdapter(Activity activity, ArrayList<Mensagem> mensagens) {
			this.activity = activity;
			this.lista    = mensagens;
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
			// message.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			Mensagem mensagem = lista.get(position);
		
			// A recycled row is refilled in place. All three text views are set on every call, so
			// no text from the previous message stays behind.
			if (convertView == null)
			{
				convertView = View.inflate(activity, R.layout.mensagem_item_list, null);
			}
			
			((TextView)convertView.findViewById(R.id.mensagem_item_tvassunto)).setText(mensagem.getAssunto());
			((TextView)convertView.findViewById(R.id.mensagem_item_tvdata)).setText(mensagem.getData());
			((TextView)convertView.findViewById(R.id.mensagem_item_tvmensagem)).setText(mensagem.getMensagem());

			return convertView;
		}
	}
}
