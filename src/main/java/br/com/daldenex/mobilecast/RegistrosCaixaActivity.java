/*
 * Shows every cash entry with the resulting balance and lets the user add, open or delete entries.
 * atualizaListaDespesas reloads all entries from the database, recomputes the balance and replaces
 * the adapter. It runs on create, after a delete and whenever the editor returns. The context menu
 * uses this activity as the click listener for its items and finds the entry again by its list
 * position.
 */
package br.com.daldenex.mobilecast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.daldenex.mobilecast.adapters.RegistroCaixaAdapters;
import br.com.daldenex.mobilecast.classes.RegistroCaixa;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;
import br.com.daldenex.mobilecast.utils.CommonUtilities;

import java.util.List;

public class RegistrosCaixaActivity extends Activity implements MenuItem.OnMenuItemClickListener {
	Button btnadicionar;  
	ListView lvdespesas;
	TextView tvsaldo;
	private BaseAdapter despesasadapter;

	/**
	 * Item ids of the context menu, used to branch in onMenuItemClick.
	 */
	private final int Menu_Item_Abrir = 0;
	private final int Menu_Item_Excluir = 1;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 

		setContentView(R.layout.registros_caixa); 
		setTitle ("Caixa");
		btnadicionar=(Button)findViewById(R.id.registroCaixas_btnadicionar);
		btnadicionar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(RegistrosCaixaActivity.this, RegistroCaixaActivity.class);
				// No "id" extra is sent, so the editor starts a new entry.
				startActivityForResult(i, 0);
			}
		});
		
		lvdespesas=(ListView)findViewById(R.id.registroCaixas_listaregistros);
		
		registerForContextMenu(lvdespesas);
		lvdespesas.setOnCreateContextMenuListener(this);
		
		tvsaldo=(TextView)findViewById(R.id.registroCaixas_tvsaldo);
		
		atualizaListaDespesas();
	} 

	
	private void atualizaListaDespesas(){
		if (lvdespesas != null){
			List<RegistroCaixa> despesas=DaldenexTMSDBAdapter.getInstance(this).fetchRegistrosCaixa(); 
			
			// An entry of kind DESPESA, in any case, subtracts its value and any other kind adds
			// it: receipts of 100 and an expense of 30 give 70.
			double saldo=0.0;
			for(int i=0;i< despesas.size();i++){
				if (despesas.get(i).getDespesaOuRecebimento().equalsIgnoreCase("DESPESA"))
					saldo =saldo - despesas.get(i).getValor();
				else
					saldo =saldo + despesas.get(i).getValor();
			}
			// A balance of exactly zero counts as non-negative and is shown in blue; for example,
			// a lone expense of 30 gives -30 in red.
			if (saldo<0)
				tvsaldo.setTextColor(Color.RED);
			else
				tvsaldo.setTextColor(Color.BLUE);
			
			tvsaldo.setText(CommonUtilities.currToString(saldo));
			// A new adapter is built from the freshly fetched list on every refresh.
			despesasadapter=RegistroCaixaAdapters.RegistroCaixaListSimpleAdapter(RegistrosCaixaActivity.this, despesas);
			lvdespesas.setAdapter(despesasadapter);
		}
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The pressed row's entry supplies the menu header: its kind and formatted value.
		RegistroCaixa despesa=(RegistroCaixa) lvdespesas.getAdapter().getItem(info.position);
		
		menu.setHeaderTitle(despesa.getDespesaOuRecebimento() +" - "+ CommonUtilities.currToString(Double.valueOf(despesa.getValor())));
		MenuItem item = menu.add(0, Menu_Item_Abrir, 0, "Abrir");
		// The listener is set on each item, so clicks reach onMenuItemClick instead of
		// onContextItemSelected.
		item.setOnMenuItemClickListener(this);
		item = menu.add(0, Menu_Item_Excluir, 0, "Excluir");
		item.setOnMenuItemClickListener(this);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		RegistroCaixa despesa=(RegistroCaixa) lvdespesas.getAdapter().getItem(info.position);
		switch (item.getItemId()) {
		case Menu_Item_Abrir:
			Intent i = new Intent(RegistrosCaixaActivity.this, RegistroCaixaActivity.class);
			int id=despesa.getId();
			// The id is sent as text because the editor reads it with getString.
			i.putExtra("id", ""+id);
			startActivityForResult(i, 0);
			break;

		case Menu_Item_Excluir:
			excluiRegistro(despesa.getId());
			break;

		default:
			break;
		}
		// Returns true for every item, so the click is always treated as handled.
		return true;
	}

	
	private void excluiRegistro(int id){
		DaldenexTMSDBAdapter.getInstance(this).excluirRegistroCaixa(id);
		atualizaListaDespesas();
		Toast.makeText(this, "Registro Excluído com sucesso!", 1).show();
	}
	
	
	/**
	 * Request and result codes are ignored, and the list is reloaded even when the editor was
	 * cancelled.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		atualizaListaDespesas();
	}
}
