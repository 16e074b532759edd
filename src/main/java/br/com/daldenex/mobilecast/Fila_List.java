/*
 * Lists the rows of the pending-transmission queue from fetchFilaData, showing each row's id,
 * method and parameters. The options menu sends the whole queue through
 * QueueManager.transmitirFila on a worker thread and then reloads the list on the UI thread. An
 * adapter is set only when the queue has rows.
 */
package br.com.daldenex.mobilecast;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SimpleCursorAdapter;

import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;
import br.com.daldenex.mobilecast.services.QueueManager;

public class Fila_List extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_list);
		fillData();
		registerForContextMenu(getListView());
		  Log.w("DEBUG::Entregas_List", "Final do onCreate de Entregas_List");
	}

	private void fillData() {
		Cursor rot =  DaldenexTMSDBAdapter.getInstance(this).fetchFilaData();
    	// Ties the cursor to the activity lifecycle so the activity deactivates and closes it.
    	startManagingCursor(rot);
        	setTitle("Dados com transmissão pendente");
        // A null or empty cursor sets no adapter and leaves the list as it was.
        if(rot != null && rot.getCount() > 0){
	        // Cursor adapters need the "_id" column, which here is also shown as the first column.
	        String[] from = new String[] { "_id", "metodos","parametros" };
	        int[] to = new int[] { R.id.textCollumn1, R.id.textCollumn2,R.id.textCollumn3};
	
	        // Cursor adapter showing each pending row in the three-column layout
	        SimpleCursorAdapter notes =
	            new SimpleCursorAdapter(this, R.layout.row_3edits, rot, from, to);
	        setListAdapter(notes);
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add("Transmitir Tudo");
		
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Any menu item starts the transmission; only one item is added.
		transmitirTudo();
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Sends the queue now, as the queue service's timer does, then lists what is left.
	 */
	private void transmitirTudo() {
		new Thread(new Runnable() {
			public void run() {
				QueueManager.transmitirFila(getApplicationContext());
				runOnUiThread(new Runnable() {
					public void run() {
						// Clearing the adapter first means an empty queue after sending shows an
						// empty list instead of the old rows.
						setListAdapter(null);
						fillData();
					}
				});
			}
		}).start();
	}
}
