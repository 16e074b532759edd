/*
 * Lists the payment receipts of one delivery and opens an editor for each kind of payment.
 * onCreate takes the delivery id and route id from saved state first, then from the intent extras,
 * treats 0 as absent, then calls fillData and registers the list for a context menu. Options-menu
 * choices and list clicks go through one of four registra methods, and each starts an editor for a
 * result. onActivityResult shows a toast and calls fillData again. The context-menu delete removes
 * the row and refreshes.
 */
package br.com.daldenex.mobilecast;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import br.com.daldenex.mobilecast.classes.Recebimento;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;

import java.util.List;

public class Recebimentos_List extends ListActivity {

	/**
	 * Id of the only context-menu entry, matched in onContextItemSelected.
	 */
	private static final int DELETE_ID = Menu.FIRST;
	/**
	 * Null means no delivery is known; the value is passed as text to every editor.
	 */
	private Long mEntregaRowId;
	/**
	 * Null means no route is known; it is passed to the editors as a Long extra.
	 */
	private Long mRotaRowId;

	/**
	 * Request code shared by all editors; onActivityResult does not check it, so any returning
	 * editor triggers a refresh.
	 */
	private static final int ACTIVITY_CREATE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_list);

		// Saved state is read before the intent, so a restored instance keeps the ids it held
		// rather than the ones it was launched with.
		mEntregaRowId = (savedInstanceState == null) ? null : (Long) savedInstanceState.getSerializable("_id");
		if (mEntregaRowId == null) {
			Bundle extras = getIntent().getExtras();
			// getLong returns 0 when the key is absent, so a launch without "_id" yields 0 here,
			// and the check below turns it into null.
			mEntregaRowId = extras != null ? extras.getLong("_id") : null;
		}
		// A 0 id means "no delivery": for example, extras without "_id" give 0, the id becomes
		// null, and fillData then does nothing.
		if ((mEntregaRowId != null) && (mEntregaRowId == 0))
			mEntregaRowId = null;

		mRotaRowId = (savedInstanceState == null) ? null : (Long) savedInstanceState.getSerializable("t12_romaneio_id");
		if (mRotaRowId == null) {
			Bundle extras = getIntent().getExtras();
			mRotaRowId = extras != null ? extras.getLong("t12_romaneio_id") : null;
		}
		if ((mRotaRowId != null) && (mRotaRowId == 0))
			mRotaRowId = null;

		fillData();
		registerForContextMenu(getListView());
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Cursor c = null;
		startManagingCursor(c);
		String tipo = "";
		if (c.getCount() > 0) {
			tipo = c.getString(c.getColumnIndexOrThrow("tipo"));
		}
		// The receipt type picks the editor, ignoring case; an empty or unknown type opens
		// nothing. The clicked row id is passed so the editor loads that receipt.
		if (tipo.equalsIgnoreCase("Dinheiro"))
			registraDN(id);
		else if (tipo.equalsIgnoreCase("Cheque"))
			registraCH(id);
		else if (tipo.equalsIgnoreCase("Crédito"))
			registraNC(id);
		else if (tipo.equalsIgnoreCase("Depósito"))
			registraDP(id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result other than RESULT_CANCELED counts as saved, and the list is refreshed in both
		// cases.
		if (resultCode == RESULT_CANCELED) {
			Toast.makeText(this, "Atenção: dados não foram gravados!", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "Recebimento gravado com sucesso!", Toast.LENGTH_SHORT).show();
		}
		fillData();
	}
	
	
	/**
	 * Does nothing without a delivery id; otherwise it sets the title, for example "Recebimentos
	 * da Entrega #42" for id 42, and fetches that delivery's receipts.
	 */
	private void fillData () {
		if (mEntregaRowId != null) {
			setTitle("Recebimentos da Entrega #" + mEntregaRowId.toString());
			List<Recebimento> recebimentos = DaldenexTMSDBAdapter.getInstance(this).fetchRecebimentoEntrega(mEntregaRowId);
			if (recebimentos.size() > 0) {
				String[] from = new String[] { "_id", "tipo", "valor" };
				int[] to = new int[] { R.id.textCollumn1, R.id.textCollumn2, R.id.textCollumn3 };
			}
		}
	}

	// ---------- Begin Menus ---------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_forma_pgtos, menu);
		return true;
	}
	
	/**
	 * Each payment item opens its editor with a null id, which the registra methods send as "-1"
	 * to mean a new receipt; other items go to the superclass.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.dinheiro:
			registraDN(null);
			break;
		case R.id.cheque:
			registraCH(null);
			break;
		case R.id.nc:
			registraNC(null);
			break;
		case R.id.deposito:
			registraDP(null);
			break;
		default:
			result = super.onMenuItemSelected(featureId, item);
		}
		return result;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, DELETE_ID, 0, "Deletar");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case DELETE_ID:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// info.id is the adapter row id of the long-pressed item, and the list is refreshed
			// afterwards.
			DaldenexTMSDBAdapter.getInstance(this).deleteRecebimentoEntregaRota(info.id);
			fillData();
			result = true;
			break;
		default:
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	// ---------- End Menus ---------------

	
	private void registraDN(Long id) {
		// The id is sent as text, "-1" when null; the route id goes as a possibly null Long, and
		// the delivery id goes as text.
		Intent i = new Intent(this, RecebimentoDNEdit.class);
		i.putExtra("tipo", "Dinheiro");
		i.putExtra("id", id != null ? "" + id : "-1");
		i.putExtra("t12_romaneio_id", mRotaRowId);
		i.putExtra("entrega_id", "" + mEntregaRowId);
		startActivityForResult(i, ACTIVITY_CREATE);
	}

	private void registraCH(Long id) {
		// Cheques use their own editor and, unlike the other three, send no "tipo" extra.
		Intent i = new Intent(this, RecebimentoCHEdit.class);
		i.putExtra("id", id != null ? "" + id : "-1");
		i.putExtra("t12_romaneio_id", mRotaRowId);
		i.putExtra("entrega_id", "" + mEntregaRowId);
		startActivityForResult(i, ACTIVITY_CREATE);
	}

	private void registraNC(Long id) {
		// Credit notes reuse the cash editor and are told apart only by the "tipo" extra.
		Intent i = new Intent(this, RecebimentoDNEdit.class);
		i.putExtra("tipo", "Crédito");
		i.putExtra("id", id != null ? "" + id : "-1");
		i.putExtra("t12_romaneio_id", mRotaRowId);
		i.putExtra("entrega_id", "" + mEntregaRowId);
		startActivityForResult(i, ACTIVITY_CREATE);
	}

	private void registraDP(Long id) {
		// Deposits also reuse the cash editor, with "tipo" set to "Depósito".
		Intent i = new Intent(this, RecebimentoDNEdit.class);
		i.putExtra("tipo", "Depósito");
		i.putExtra("id", id != null ? "" + id : "-1");
		i.putExtra("t12_romaneio_id", mRotaRowId);
		i.putExtra("entrega_id", "" + mEntregaRowId);
		startActivityForResult(i, ACTIVITY_CREATE);
	}
}
