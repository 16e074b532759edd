/*
 * Lists the volumes of a delivery. onCreate resolves a delivery id and a route id
 * ("t12_romaneio_id"), first from saved state and then from the intent extras, and treats 0 as
 * absent before fillData sets the title.
 */
package br.com.daldenex.mobilecast;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;

public class Volumes_List extends ListActivity {

	private static final int ACTIVITY_CREATE = 0;
	private static final int ACTIVITY_EDIT = 1;

	private static final int DELETE_ID = 2;

	private Long mEntregaRowId;
	private Long mRotaRowId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_list);

		// Saved state wins over the intent. getLong returns 0 for a missing key, which is why 0 is
		// turned back into null below.
		mEntregaRowId = (savedInstanceState == null) ? null : (Long) savedInstanceState.getSerializable("_id");
		if (mEntregaRowId == null) {
			Bundle extras = getIntent().getExtras();
			mEntregaRowId = extras != null ? extras.getLong("_id") : null;
		}

		if ((mEntregaRowId != null) && (mEntregaRowId == 0)) {
			mEntregaRowId = null;
		}

		mRotaRowId = (savedInstanceState == null) ? null : (Long) savedInstanceState.getSerializable("t12_romaneio_id");
		if (mRotaRowId == null) {
			Bundle extras = getIntent().getExtras();
			mRotaRowId = extras != null ? extras.getLong("t12_romaneio_id") : null;
		}

		if ((mRotaRowId != null) && (mRotaRowId == 0)) {
			mRotaRowId = null;
		}

		fillData();
		// Long-pressing a list row opens this activity's context menu.
		registerForContextMenu(getListView());
	}

	/**
	 * Works only when a delivery id is set; the title comes from the "t32_id" column parsed as a
	 * long, so "42" gives "Volumes da Entrega #42".
	 */
	private void fillData() {
		Cursor vol = null;
		if (mEntregaRowId != null) {
			startManagingCursor(vol);
			String nomeEntrega = vol.getString(vol.getColumnIndexOrThrow("t32_id"));
			long entregaId = Long.valueOf(nomeEntrega).longValue();
			setTitle("Volumes da Entrega #" + entregaId);

			Cursor c = null;
			startManagingCursor(c);
		}
	}

}
