/*
 * Lists the clients of the current romaneio and opens a per-client totals screen when a client is
 * tapped. onCreate reads the client list and the romaneio from the database singleton, puts the
 * romaneio id in the title and binds the list. A tap passes the row's client code to
 * TotalClienteActivity. Any options item, including the action-bar home arrow, just goes back.
 */
package br.com.daldenex.mobilecast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.daldenex.mobilecast.adapters.ClientesAdapters;
import br.com.daldenex.mobilecast.classes.Cliente;
import br.com.daldenex.mobilecast.classes.Romaneio;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;

import java.util.List;

public class ClientesActivity extends Activity { 

	ListView listViewCliente;
	TextView tv_codigo_erp;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clientes); 
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        List<Cliente> listCliente = DaldenexTMSDBAdapter.getInstance(this).fetchClientes();
        Romaneio romaneio = DaldenexTMSDBAdapter.getInstance(this).fetchRomaneio();
        
       setTitle("Clientes do Romaneio " + romaneio.getId());
       
       ListAdapter adapters = ClientesAdapters.ClientesListSimpleAdapter(this, listCliente);
		
		listViewCliente = (ListView) findViewById(R.id.lv_clientes);
		
		listViewCliente.setAdapter(adapters);
        
        listViewCliente.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(ClientesActivity.this, TotalClienteActivity.class);
				
				// The code is read from the tapped row's own tv_codigo_erp view, so the row layout
				// must contain that view. The extra carries the displayed CharSequence, not the
				// position or the row id.
				tv_codigo_erp = (TextView) view.findViewById(R.id.tv_codigo_erp);
				it.putExtra("CODIGO_CLIENTE", tv_codigo_erp.getText());
				startActivity(it);
			}
		});
	}
	

 @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	onBackPressed();
       return true;
}
}
