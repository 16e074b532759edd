/*
 * Shows the journey's batidas as a list: onCreate inflates the batidas layout, sets the title, and
 * binds an adapter built from the records that the database singleton's fetchBatidas returns.
 */
package br.com.daldenex.mobilecast;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import br.com.daldenex.mobilecast.adapters.BatidasAdapters;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;

public class BatidasActivity extends Activity {
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batidas);
        setTitle("Batidas da Jornada");
        
        ListView lv = (ListView)findViewById(R.id.batidas_listabatidas);
        lv.setAdapter(BatidasAdapters.BatidasListSimpleAdapter(this,
        		DaldenexTMSDBAdapter.getInstance(this).fetchBatidas()));
	}
}
