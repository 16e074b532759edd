/*
 * Shows a list screen titled "Registros das Tabelas" whose rows all come from a
 * TabelasSistemaAdapter built with this activity.
 */
package br.com.daldenex.mobilecast;

import android.app.ListActivity;
import android.os.Bundle;

import br.com.daldenex.mobilecast.adapters.TabelasSistemaAdapter;

public class TabelasSistemaActivity extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Registros das Tabelas");
		setListAdapter(new TabelasSistemaAdapter(this));
	}
}
