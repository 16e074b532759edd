/*
 * Lists the volumes of the delivery currently selected in EntregaTabActivity and marks them by
 * barcode using an external ZXing scanner started by intent. Each successful scan goes to
 * updateVolumeEntregaRota, the list is rebuilt from the database, and the scanner is opened again,
 * so scanning repeats until a scan comes back without RESULT_OK. A long press reverts the
 * delivery's volume statuses, and the summary button opens ResumoVolumesActivity for the same
 * delivery. Every database call and list load depends on EntregaTabActivity.getInstance() already
 * holding a selected delivery.
 */
package br.com.daldenex.mobilecast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import br.com.daldenex.mobilecast.adapters.EntregaAdapters;
import br.com.daldenex.mobilecast.classes.Volume;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;

import java.util.List;

public class EntregaVolumesFragment extends Fragment {

/**
 * One shared fragment per process; its view fields belong to whichever view onCreateView last
 * inflated.
 */
private static EntregaVolumesFragment instance;
	
	/**
	 * Creates the fragment on the first call and returns that same object on every later call.
	 */
	public static EntregaVolumesFragment getInstance() {
		if (instance == null)
			instance = new EntregaVolumesFragment();
		return instance;
	}
	View rootView;
	ListView lvvolumesdopedido;
	Button btnEscanear, btnResumo;
	private BaseAdapter volumesdopedidoadapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		rootView = inflater.inflate(R.layout.entrega_volumes, container, false);

		lvvolumesdopedido = (ListView) rootView.findViewById(R.id.entregavolumes_listavolumes);
		btnResumo = (Button) rootView.findViewById(R.id.entregavolumes_btnresumo);
		btnResumo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(EntregaTabActivity.getInstance(), ResumoVolumesActivity.class);
				// The id is turned into a String by concatenation, so the receiving activity reads
				// "t32_id" as a string extra.
				it.putExtra("t32_id", ""+ EntregaTabActivity.getInstance().getEntregaSelecionada().getEntrega_id());
				
				startActivity(it);
			}
		});
		
		btnEscanear = (Button) rootView.findViewById(R.id.entregavolumes_btnscanear);
		// Long press resets the conference status of the delivery's volumes
		btnEscanear.setOnLongClickListener(new View.OnLongClickListener()
	    {
	      public boolean onLongClick(View v) 
	      {
	      // Takes the same string form of the delivery id as the summary extra.
	      DaldenexTMSDBAdapter.getInstance(getActivity()).voltaStatusVolumesEntrega(""+EntregaTabActivity.getInstance().getEntregaSelecionada().getEntrega_id());
	      atualizaVolumesEntrega();
	      Toast.makeText(getActivity(), "Conferência Cancelada!", Toast.LENGTH_SHORT).show();
	      return true;
	      }
	    });
		btnEscanear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Intent intent = new Intent("com.google.zxing.client.android.SCAN");
					// Request code 0 is the one onActivityResult checks; if no installed app
					// handles the SCAN action, this throws and the catch below runs.
					startActivityForResult(intent, 0);
				}
				catch(Exception e){
					try{
					
						final AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
						alert.setTitle( R.string.app_name );
						alert.setMessage("Leitor de Código de Barras não instalado!");
						alert.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, int which) {
								alert.dismiss();
								// OK leads to the Play Store page of the scanner package named in
								// the market URI.
								Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+"com.google.zxing.client.android"));
								startActivity(playStoreIntent);
							}
						});
						alert.show();
					}
					catch(Exception e1){
						// Runs if the dialog itself cannot be built or shown, so the user still
						// sees the message.
						Toast.makeText(getActivity(), "Leitor de Código de Barras não instalado!", Toast.LENGTH_LONG).show();
					}
				}
			}

			
			
		});
		
		// Fills the list every time the view is created, as the view fields are replaced on each
		// inflation.
		atualizaVolumesEntrega();
		return rootView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0) {
			// A cancelled scan does not reach performClick below, which is what ends the repeated
			// scanning.
			if (resultCode == Activity.RESULT_OK) {
				// The raw barcode text is passed unchanged to the database update.
				String codbar = intent.getStringExtra("SCAN_RESULT");
				DaldenexTMSDBAdapter.getInstance(getActivity()).updateVolumeEntregaRota(codbar);
				atualizaVolumesEntrega();
				Toast.makeText(getActivity(), "Volume Atualizado com sucesso!", Toast.LENGTH_SHORT).show();
				// Reopen the scanner for the next volume
				btnEscanear.performClick();
			}
		}
	}
	
	/**
	 * Rebuilds the list from the database by creating a new adapter and setting it, not by
	 * notifying the old one.
	 */
	public void atualizaVolumesEntrega() {
		// Before onCreateView has run the list view is null, so the call does nothing.
		if (lvvolumesdopedido != null) {
			List<Volume> volumes = DaldenexTMSDBAdapter.getInstance(getActivity()).fetchVolumeEntrega(EntregaTabActivity.getInstance().getEntregaSelecionada().getEntrega_id());
			volumesdopedidoadapter = EntregaAdapters.VolumesListSimpleAdapter(getActivity(), volumes);
			lvvolumesdopedido.setAdapter(volumesdopedidoadapter);
		}
	}

	

}
