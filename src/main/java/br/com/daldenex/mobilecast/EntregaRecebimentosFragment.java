/*
 * Manages the payments recorded for the selected delivery: it lists them with their total, opens
 * an editor activity to add or change one, and deletes one from a context menu. Each path that
 * changes data ends in atualizaListaRecebimentos, either directly after a delete or through
 * onActivityResult when an editor closes. This means the list and total are re-read from the
 * database each time.
 */
package br.com.daldenex.mobilecast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.daldenex.mobilecast.adapters.EntregaAdapters;
import br.com.daldenex.mobilecast.classes.Recebimento;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;
import br.com.daldenex.mobilecast.utils.CommonUtilities;

import java.util.List;

public class EntregaRecebimentosFragment extends Fragment{
	
	View rootView; 
	Button novo;
	MenuItem.OnMenuItemClickListener listener;
	TextView tvsaldo;
				
	/**
	 * Menu item ids 0 and 1, used both when building the context menu and when the shared listener
	 * switches on the clicked item.
	 */
	private final int Menu_Item_Abrir = Menu.NONE+0;
	private final int Menu_Item_Excluir = Menu.NONE+1;
    
	private ListView lvrecebimentos;
	private BaseAdapter recebimentosadapter;
	private static EntregaRecebimentosFragment instance;
	
	public static EntregaRecebimentosFragment getInstance() {
		if (instance == null) {
			instance = new EntregaRecebimentosFragment();
		}
		return instance;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.entrega_recebimentos, container, false);
		novo = (Button) rootView.findViewById(R.id.entregarecebimentos_btnadicionar);
		novo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Registrar recebimento");
				builder.setItems(R.array.formas_pgto,new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Maps the dialog position in formas_pgto to a payment code, with DN also
						// the fallback for a position outside 0 to 5.
						String tipo="DN";
						switch (which) {
						case 0: tipo="DN";
							break;
						case 1: tipo="CH";
							break;
						case 2: tipo="C3";
							break;
						case 3: tipo="BO";
							break;
						case 4: tipo="PR";
							break;
						case 5: tipo="DP";
							break;
						}
						// Cheque codes at positions 1 and 2 open the cheque editor, and positions
						// 0 and 5 open the other editor. An id of "-1" is passed where the
						// context-menu path passes an existing record's id. Ints are turned into
						// strings by concatenation, so all extras are sent as strings.
						if ((which==1) || (which==2)) {
							Intent i = new Intent(getActivity(), RecebimentoCHEdit.class);
							i.putExtra("id",  "-1");
							i.putExtra("tipo", tipo);
							i.putExtra("entrega_id", ""+EntregaTabActivity.getInstance().getEntregaSelecionada().getEntrega_id());
							startActivityForResult(i,0);
						}else if ((which==0) || (which==5)) {
							Intent i = new Intent(getActivity(), RecebimentoDNEdit.class);
							i.putExtra("id",  "-1");
							i.putExtra("tipo", tipo);
							i.putExtra("entrega_id", ""+EntregaTabActivity.getInstance().getEntregaSelecionada().getEntrega_id());
							startActivityForResult(i,0);
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();				
			}
		});
		
        lvrecebimentos = (ListView) rootView.findViewById(R.id.entregarecebimentos_listarecebimentos);
		// Registering the list and setting this fragment as its listener routes long presses on a
		// row to onCreateContextMenu below.
		registerForContextMenu(lvrecebimentos);
		lvrecebimentos.setOnCreateContextMenuListener(this);
		
		tvsaldo = (TextView) rootView.findViewById(R.id.entregarecebimentos_tvsaldo);
    	
		atualizaListaRecebimentos();
    	// Assigned before any context menu can open, because onCreateContextMenu attaches this
    	// field to both menu items.
    	listener = new MenuItem.OnMenuItemClickListener() {
    		
			public boolean onMenuItemClick(MenuItem item) {
				 // Finds the long-pressed row's Recebimento by the menu info's position in the
				 // list's current adapter.
				 AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				 Recebimento recebimento = (Recebimento) lvrecebimentos.getAdapter().getItem(info.position);
				 switch (item.getItemId()) {
				case Menu_Item_Abrir:
		            	// Type comparison ignores case: CH or C3 opens the cheque editor, and any
		            	// other type opens the other editor.
		            	if ((recebimento.getTipo().equalsIgnoreCase("CH")) || (recebimento.getTipo().equalsIgnoreCase("C3"))) {
		            		//CH
							Intent i = new Intent(getActivity(), RecebimentoCHEdit.class);
							i.putExtra("id",  ""+recebimento.getId());
							i.putExtra("tipo", ""+recebimento.getTipo());
							i.putExtra("entrega_id", ""+recebimento.getEntregaId());
							startActivityForResult(i,0);
						}else {
							Intent i = new Intent(getActivity(), RecebimentoDNEdit.class);
							i.putExtra("id",  ""+recebimento.getId());
							i.putExtra("tipo", ""+recebimento.getTipo());
							i.putExtra("entrega_id", ""+recebimento.getEntregaId());
							startActivityForResult(i,0);
						}
		                break;				 
				 case Menu_Item_Excluir:
			            	excluiRegistro(recebimento.getId());
			                break;
				 }
				// Returning true marks the click as handled, so it is not passed on to
				// onContextItemSelected.
				return true;			 
				}
			};				

		return rootView;
	}
	
	private void atualizaListaRecebimentos() {
		if (lvrecebimentos != null) {
		List<Recebimento> recebimentos = DaldenexTMSDBAdapter.getInstance(getActivity()).fetchRecebimentoEntrega(EntregaTabActivity.getInstance().getEntregaSelecionada().getEntrega_id());
		// The total is the plain sum of each payment's value starting at 0, so an empty list shows
		// zero; payments of 100.00 and 50.50 give 150.50 before currency formatting.
		double saldo = 0;
    	for (int i=0;i<recebimentos.size();i++){
    		saldo = saldo + recebimentos.get(i).getValor();
    	}
		tvsaldo.setText(CommonUtilities.currToString(saldo));
		recebimentosadapter = EntregaAdapters.RecebimentosListSimpleAdapter(getActivity(),recebimentos);
    	lvrecebimentos.setAdapter(recebimentosadapter);
    	
		}
	}

	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		   super.onCreateContextMenu(menu, v, menuInfo);
		    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		    Recebimento recebimento = (Recebimento) lvrecebimentos.getAdapter().getItem(info.position);
    	    menu.setHeaderTitle(recebimento.getTipo()+" - "+CommonUtilities.currToString(recebimento.getValor()));
            MenuItem item0 = menu.add(Menu.NONE, Menu_Item_Abrir, Menu.NONE, "Abrir");
            item0.setOnMenuItemClickListener(listener);    	    	
            MenuItem item4 = menu.add(Menu.NONE, Menu_Item_Excluir, Menu.NONE, "Excluir");
            item4.setOnMenuItemClickListener(listener);    	         
	}

	private void excluiRegistro(int id) {
		// Deletes by the payment's id and then refreshes, so the removed row and its value leave
		// both the list and the total.
		DaldenexTMSDBAdapter.getInstance(getActivity()).deleteRecebimentoEntregaRota(id);			
		atualizaListaRecebimentos();
		Toast.makeText(getActivity(), "Registro Excluído com sucesso!",Toast.LENGTH_LONG).show();
	}

	/**
	 * Refreshes for any request and result code, including a cancelled editor, so the list matches
	 * the database on return.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		atualizaListaRecebimentos();
	}
	
	

}
