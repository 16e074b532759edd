/*
 * Supplies five list adapters, one per record type (Entrega, Volume, EntregaItem, Recebimento,
 * Titulo). Each is built by a static factory that stores the caller's list by reference. Every
 * adapter reports the list size as its count, returns the record at a position as its item and the
 * position itself as its id. Its getView binds that record's getters to the text fields of a row
 * layout. Only the Entrega adapter reuses the row it is handed; the other four inflate a new row
 * on every call, and the Recebimento adapter picks one of two layouts from the record's tipo.
 */
package br.com.daldenex.mobilecast.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.daldenex.mobilecast.R;
import br.com.daldenex.mobilecast.classes.Entrega;
import br.com.daldenex.mobilecast.classes.EntregaItem;
import br.com.daldenex.mobilecast.classes.Recebimento;
import br.com.daldenex.mobilecast.classes.Titulo;
import br.com.daldenex.mobilecast.classes.Volume;
import br.com.daldenex.mobilecast.utils.CommonUtilities;

import java.util.List;

public class EntregaAdapters {

	/**
	 * Three factories return the concrete private types and one returns BaseAdapter. Code outside
	 * this class cannot name the private types, so it can hold any result only as BaseAdapter or a
	 * supertype.
	 */
	public static  EntregaListSimpleAdapter EntregaListSimpleAdapter(Context context, List<Entrega> lista)
	{
		return new EntregaListSimpleAdapter(context, lista);
	}

	public static  VolumesListSimpleAdapter VolumesListSimpleAdapter(Context context, List<Volume> lista)
	{
		return new VolumesListSimpleAdapter(context, lista);
	}
	
	public static ItensListSimpleAdapter ItensListSimpleAdapter(Context context, List<EntregaItem> lista)
	{
		return new ItensListSimpleAdapter(context, lista);
	}
	
	public static BaseAdapter RecebimentosListSimpleAdapter(Context context, List<Recebimento> titulos)
	{
		return new RecebimentosListSimpleAdapter(context, titulos);
	} 
	
	public static TitulosListSimpleAdapter TitulosListSimpleAdapter(Context context, List<Titulo> titulos)
	{
		return new TitulosListSimpleAdapter(context, titulos);
	} 
	
	
	/**
	 * Unlike the other four adapters here, this one refills the convertView it is given, so every
	 * field and the status color must be written on each call.
	 */
	private static class EntregaListSimpleAdapter extends BaseAdapter 
	{
		private Context context;
		private List<Entrega> lista;

		public EntregaListSimpleAdapter(Context context, List<Entrega> lista) {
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
			// Ids are positions, so they move when records are added or removed and do not follow
			// a given record.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// The texts are joined from several getters. The client line is "Cliente: " followed
			// by code, nome and razão separated by " - ", so code 12 starts "Cliente: 12 - ". The
			// order gets a leading "#", as in "#3". The city line is cidade/uf. The nf line is
			// nf/prenota, so nf 1500 with prenota 7 shows "1500/7". The value is formatted by
			// currToString.
			Entrega entrega = lista.get(position);
		
			// A reused row still holds the previous record's texts and color; these are
			// overwritten by the calls that follow, which is why none of them may be made
			// conditional.
			if (convertView == null)
			{
				convertView = View.inflate(context, R.layout.entregaitem_list, null);
				// The id is set only on inflation, so a reused row keeps the position it was first
				// built for.
				convertView.setId(position);
			}
			
			
			((TextView)convertView.findViewById(R.id.entregaitemlist_tvcliente)).setText("Cliente: " + entrega.getCodigoCliente()+" - "+ entrega.getNomeCliente()+" - "+entrega.getRazaoCliente());
			((TextView)convertView.findViewById(R.id.entregaitemlist_tvordem)).setText("#"+entrega.getOrdem());
			((TextView)convertView.findViewById(R.id.entregaitemlist_tvbairro)).setText(entrega.getBairro());
			((TextView)convertView.findViewById(R.id.entregaitemlist_tvcidadeuf)).setText(entrega.getCidade()+"/"+entrega.getUf());
			((TextView)convertView.findViewById(R.id.entregaitemlist_tvvalor)).setText(CommonUtilities.currToString(entrega.getValor()));
			((TextView)convertView.findViewById(R.id.entregaitemlist_tvnf)).setText(entrega.getNf()+ "/" + entrega.getPrenota());
			((TextView)convertView.findViewById(R.id.entregaitemlist_tvstatus)).setText(entrega.getDescricaoStatus());
			
			// Status codes are compared as text, ignoring case. 4 is black, 7 green, 8 or D red, 2
			// cyan, and 6 and 10 get custom RGB colors. "10" is matched whole, not as a prefix.
			// Any other code is black, as a recycled row may hold another color. getStatus must
			// not be null.
			if (entrega.getStatus().equalsIgnoreCase("4"))
				((TextView)convertView.findViewById(R.id.entregaitemlist_tvstatus)).setTextColor(Color.BLACK);
			else if (entrega.getStatus().equalsIgnoreCase("7"))
				((TextView)convertView.findViewById(R.id.entregaitemlist_tvstatus)).setTextColor(Color.GREEN);
			else if (entrega.getStatus().equalsIgnoreCase("8") || entrega.getStatus().equalsIgnoreCase("D"))
				((TextView)convertView.findViewById(R.id.entregaitemlist_tvstatus)).setTextColor(Color.RED);
			else if (entrega.getStatus().equalsIgnoreCase("6"))
				((TextView)convertView.findViewById(R.id.entregaitemlist_tvstatus)).setTextColor(Color.rgb(255, 18, 156));
			else if (entrega.getStatus().equalsIgnoreCase("2"))
				((TextView)convertView.findViewById(R.id.entregaitemlist_tvstatus)).setTextColor(Color.CYAN);
			else if (entrega.getStatus().equalsIgnoreCase("10"))
				((TextView)convertView.findViewById(R.id.entregaitemlist_tvstatus)).setTextColor(Color.rgb(255, 165, 0));
			else
				((TextView)convertView.findViewById(R.id.entregaitemlist_tvstatus)).setTextColor(Color.BLACK);
			
			return convertView;
		}
		
		
	}
	
	private static class VolumesListSimpleAdapter extends BaseAdapter 
	{
		private Context context;
		private List<Volume> lista;

		public VolumesListSimpleAdapter(Context context, List<Volume> lista) {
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
			return position;
		}

		/**
		 * convertView is ignored; each call inflates a fresh row, which costs an inflation per row
		 * but means no state carries over from another record.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			Volume volume = lista.get(position);
		
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null root means the layout's own root layout parameters are not
			// applied by the inflater; the list view assigns its defaults.
			View v = inflater.inflate(R.layout.entregavolume_item_list, null);
			v.setId(position);
			
			
			
			((TextView)v.findViewById(R.id.pedidovolume_item_tvvolume)).setText(volume.getVolume_id());
			((TextView)v.findViewById(R.id.pedidovolume_item_tvstatus)).setText(volume.getDescricaoStatus());
			((TextView)v.findViewById(R.id.pedidovolume_item_tvtipo)).setText(volume.getDescricaoTipoVolume());
			((TextView)v.findViewById(R.id.pedidovolume_item_tvpallet)).setText("#"+volume.getNumeroPallet());
			// Only a status description equal to "Pendente", case ignored, turns the status red.
			// Other rows keep the layout's color, which holds because the row is always new.
			// getDescricaoStatus must not be null here.
			if (volume.getDescricaoStatus().equalsIgnoreCase("Pendente"))
				((TextView)v.findViewById(R.id.pedidovolume_item_tvstatus)).setTextColor(Color.RED);
			
			
			// The number of the pallet is shown with a leading "#", e.g. pallet 4 reads "#4".
			return v;
		}
		
		
	}
	
	private static class TitulosListSimpleAdapter extends BaseAdapter 
	{
		private Context context;
		private List<Titulo> lista;

		public TitulosListSimpleAdapter(Context context, List<Titulo> lista) {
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
			return position;
		}

		/**
		 * Valor is formatted with doubleToString to 2 decimals, not with currToString as the other
		 * adapters' values are; every other field is set as its getter returns it.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			Titulo titulo = lista.get(position);
		
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated for each call, as in the Volume adapter, so convertView plays
			// no part.
			View v = inflater.inflate(R.layout.titulo_cliente_item_list, null);
			v.setId(position);
			
			
			((TextView)v.findViewById(R.id.titulo_item_tvtitulo)).setText(titulo.getTitulo());
			((TextView)v.findViewById(R.id.titulo_item_tvtipo)).setText(titulo.getTipoDocumento());
			((TextView)v.findViewById(R.id.titulo_item_tvvencimento)).setText(titulo.getVencimento());
			((TextView)v.findViewById(R.id.titulo_item_tvvalor)).setText(CommonUtilities.doubleToString(titulo.getValor(), 2));
			((TextView)v.findViewById(R.id.titulo_item_tvfilial)).setText(titulo.getEmpresa());
			((TextView)v.findViewById(R.id.titulo_item_tvemissao)).setText(titulo.getDataEmissao());
			((TextView)v.findViewById(R.id.titulo_item_tvstatus)).setText(titulo.getStatus());
			
			
			return v;
		}
		
		
	}
	
	private static class ItensListSimpleAdapter extends BaseAdapter 
	{
		private Context context;
		private List<EntregaItem> lista;

		public ItensListSimpleAdapter(Context context, List<EntregaItem> lista) {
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
			return position;
		}

		/**
		 * Quantidade goes through doubleToString with 2 decimals, while preço, valorST and
		 * subtotal go through currToString. getUnidade fills the field with id tvestoque.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			EntregaItem pedidoitem = lista.get(position);
		
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each call inflates its own row; rows passed back for reuse are not used.
			View v = inflater.inflate(R.layout.entregaitem_item_list, null);
			v.setId(position);
			
			
			((TextView)v.findViewById(R.id.pedidoitem_item_tvproduto)).setText(pedidoitem.getDescricao());
			((TextView)v.findViewById(R.id.pedidoitem_item_tvcodigo)).setText(pedidoitem.getCodigoMercadoria());
			((TextView)v.findViewById(R.id.pedidoitem_item_tvquantidade)).setText(CommonUtilities.doubleToString(pedidoitem.getQuantidade(), 2));
			((TextView)v.findViewById(R.id.pedidoitem_item_tvestoque)).setText(pedidoitem.getUnidade());
			((TextView)v.findViewById(R.id.pedidoitem_item_tvpreco)).setText(CommonUtilities.currToString(pedidoitem.getPreco()));
			((TextView)v.findViewById(R.id.pedidoitem_item_tvst)).setText(CommonUtilities.currToString(pedidoitem.getValorST()));
			((TextView)v.findViewById(R.id.pedidoitem_item_tvtotal)).setText(CommonUtilities.currToString(pedidoitem.getSubtotal()));
			
			
			return v;
		}
		
		
	}
	
	private static class RecebimentosListSimpleAdapter extends BaseAdapter 
	{
		private Context context;
		private List<Recebimento> lista;

		public RecebimentosListSimpleAdapter(Context context, List<Recebimento> lista) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			Recebimento recebimento = lista.get(position);
		
			// The row layout depends on the record's tipo. Inflating a fresh view each call means
			// a recycled row of the other layout is never filled with the wrong fields.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v;
			
			// Tipo "CH" or "C3", case ignored, selects the layout with banco, agência/conta,
			// cheque number, date, tipo and valor; agência 123 and conta 4567 show "123/4567".
			// getTipo must not be null.
			if (recebimento.getTipo().equalsIgnoreCase("CH") || recebimento.getTipo().equalsIgnoreCase("C3")){
				v = inflater.inflate(R.layout.entregarecebimento_ch_item_list, null);
				((TextView)v.findViewById(R.id.entregarecebimento_CH_item_tvbanco)).setText(recebimento.getBanco());
				((TextView)v.findViewById(R.id.entregarecebimento_CH_item_tvagenciaconta)).setText(recebimento.getAgencia()+"/"+recebimento.getConta());
				((TextView)v.findViewById(R.id.entregarecebimento_CH_item_tvcheque)).setText(recebimento.getNumCH());
				((TextView)v.findViewById(R.id.entregarecebimento_CH_item_tvdata)).setText(recebimento.getDataCH());			
				((TextView)v.findViewById(R.id.entregarecebimento_CH_item_tvtipo)).setText(recebimento.getTipo());
				((TextView)v.findViewById(R.id.entregarecebimento_CH_item_tvvalor)).setText(CommonUtilities.currToString(recebimento.getValor()));	

			} else {
				// Every other tipo uses the shorter layout that holds only tipo and valor.
				v = inflater.inflate(R.layout.entregarecebimento_dn_item_list, null);
				((TextView)v.findViewById(R.id.entregarecebimento_DN_item_tvtipo)).setText(recebimento.getTipo());
				((TextView)v.findViewById(R.id.entregarecebimento_DN_item_tvvalor)).setText(CommonUtilities.currToString(recebimento.getValor()));			
			}
			// Set after the branch, so the id is given to whichever layout was chosen.
			v.setId(position);

			return v;
		}
		
		
	}
	
}
