/*
 * Shows the stored messages as a list and lets the driver write new ones. onCreate publishes the
 * activity in a static field and loads the list from the database. When a connection exists, it
 * also starts a background report of the "msg" sync. It then registers a receiver whose broadcasts
 * reload the list. A new message is saved locally, queued as an "insertEvent" with the position
 * and romaneio, and then the list is rebuilt. The menu can close with RESULT_OK, open the
 * new-message dialog or ask for an update check.
 */
package br.com.daldenex.mobilecast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import br.com.daldenex.mobilecast.adapters.MensagemAdapters;
import br.com.daldenex.mobilecast.classes.Configuracao;
import br.com.daldenex.mobilecast.classes.Mensagem;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;
import br.com.daldenex.mobilecast.net.SendDataToWeb;
import br.com.daldenex.mobilecast.utils.CommonUtilities;
import br.com.daldenex.mobilecast.utils.SyncUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MensagensActivity extends ListActivity {

	/**
	 * Set in onCreate so other code can reach the screen through getInstance. It is null before
	 * the first onCreate.
	 */
	private static MensagensActivity instance; 
	
	public static MensagensActivity getInstance(){
	 	return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
		
		setContentView(R.layout.mensagens);

		setListAdapter(MensagemAdapters.MensagemSimpleAdapter(MensagensActivity.this, DaldenexTMSDBAdapter.getInstance(MensagensActivity.this).fetchMensagens()));

		 if (CommonUtilities.hasConnection(this)){
			 // The network call runs on its own thread, off the UI thread, and its result is not
			 // used here.
			 Thread th = new Thread() {
				 public void run() {
					 SendDataToWeb.getInstance().setSincronizado(CommonUtilities.getAndroidKey(MensagensActivity.this), CommonUtilities.getVersionCode(MensagensActivity.this), "msg");
				 }
			 };
			 th.start();
		 }

		// Paired with the unregister in onDestroy. Each broadcast of this action rebuilds the list
		// adapter from the database.
		registerReceiver(mHandleMensagensAtualizacaoReceiver, new IntentFilter("com.daldenex.DISPLAY_ATUALIZA_LISTA_MESSAGENS_ACTION"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_action_bar_mensagens, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_mensagens_prosseguir:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.menu_mensagens_nova:
			registrarMensagem();
			break;
		case R.id.menu_mensagens_atualizar:
			SyncUtil.getInstance().verificaAtualizacoes(getBaseContext());
			break;
		}
		return true;
	}
	
	public void registrarMensagem() {
		LayoutInflater factory = (LayoutInflater)getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		// The layout is kept so the positive button can read the typed text after the dialog is
		// shown.
		final View layout = factory.inflate (R.layout.enviar_mensagem, null);

		EditText tb = (EditText) layout.findViewById(R.id.obspedido_edt_obs);
		tb.setText("");

		new AlertDialog.Builder(this).setView(layout)
		.setTitle("Enviar Mensagem")
		.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		})
		.setPositiveButton("Gravar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				EditText message = (EditText) layout.findViewById(R.id.obspedido_edt_obs);
				Mensagem mensagem = new Mensagem();
				mensagem.setMensagem(message.getText().toString());
				Date d = new Date();
				// Formats the current time as zero-padded day-month-year with a 24-hour clock, so
				// day 5 prints as "05".
				DateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss"); 
				mensagem.setData(df.format(Long.valueOf(new Date().getTime())));
				mensagem.setAssunto("Mensagem Motorista");
				DaldenexTMSDBAdapter.getInstance(MensagensActivity.this).insertMensagem(mensagem);	
				// Both coordinates default to "0". They are read from the configuration only when
				// the current latitude is nonzero.
				String latIni = "0";
				String lonIni = "0";		
				Configuracao config = DaldenexTMSDBAdapter.getInstance(getApplicationContext()).fetchConfiguracao();
				if(config.getLatitude_atual() != 0) {
					latIni = String.valueOf(config.getLatitude_atual());
					lonIni = String.valueOf(config.getLongitude_atual());
				}
				// Queues nine fields joined by "@@": subject, "M", "0", latitude, longitude,
				// current time, logged romaneio id, message text and "0".
				DaldenexTMSDBAdapter.getInstance(MensagensActivity.this).insertFila("insertEvent", 
				"Mensagem Motorista@@M@@0@@"+latIni+"@@"+lonIni+"@@"+CommonUtilities.agora()+"@@"+String.valueOf(DaldenexTMSDBAdapter.getInstance(
				MensagensActivity.this).fetchRomaneio().getId())+"@@"+mensagem.getMensagem()+"@@0");

				// Rebuilt so the new message shows at once.
				setListAdapter(MensagemAdapters.MensagemSimpleAdapter(MensagensActivity.this, DaldenexTMSDBAdapter.getInstance(MensagensActivity.this).fetchMensagens()));  
			}
		})
		.show();	
	}
	
	@Override
	protected void onDestroy() {
		try{
			// unregisterReceiver throws if the receiver is not registered. The exception is
			// swallowed so destruction still reaches super.onDestroy.
			unregisterReceiver(mHandleMensagensAtualizacaoReceiver);
		}
		catch (Exception e) {
		}
		super.onDestroy();
	}
	
	private final BroadcastReceiver mHandleMensagensAtualizacaoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setListAdapter(MensagemAdapters.MensagemSimpleAdapter(MensagensActivity.this, DaldenexTMSDBAdapter.getInstance(MensagensActivity.this).fetchMensagens()));
		}
	};

}
