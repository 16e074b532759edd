/*
 * Lets the driver unlock the app by matching a typed password against the stored configuration,
 * and records which romaneio the session belongs to. onCreate fills the user field from the
 * configuration, shows the app version and loads the romaneio spinner, whose listener keeps the
 * current choice in romaneioSelecionado. The keyboard GO action and the menu item both call logar.
 * On success it stores the romaneio id and the login day, returns RESULT_OK and closes. On failure
 * it shows an alert that clears the password.
 */
package br.com.daldenex.mobilecast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.daldenex.mobilecast.classes.Romaneio;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;
import br.com.daldenex.mobilecast.utils.CommonUtilities;

import java.util.Date;

public class LoginActivity extends Activity {

	
	/**
	 * Last romaneio chosen in the spinner. It stays null until the selection listener fires, and
	 * in that case logar stores id 0.
	 */
	Romaneio romaneioSelecionado;
	Spinner spRomaneios;
    EditText edt_senha;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);
		
		String versao = CommonUtilities.getVersionName(LoginActivity.this);
		String motorista = "";
		// Builds "code - description" from the configuration: code "12" and description "X" give
		// "12 - X". A null or empty code leaves just the description, and a null or empty
		// description leaves "12 - ".
		if (DaldenexTMSDBAdapter.getInstance(LoginActivity.this).fetchConfiguracao().getCodigoERP() != null
		        && !DaldenexTMSDBAdapter.getInstance(LoginActivity.this).fetchConfiguracao().getCodigoERP().isEmpty())
		    motorista = DaldenexTMSDBAdapter.getInstance(LoginActivity.this).fetchConfiguracao().getCodigoERP()+" - ";
		if (DaldenexTMSDBAdapter.getInstance(LoginActivity.this).fetchConfiguracao().getDescricao() != null
		        && !DaldenexTMSDBAdapter.getInstance(LoginActivity.this).fetchConfiguracao().getDescricao().isEmpty())
		    motorista += DaldenexTMSDBAdapter.getInstance(LoginActivity.this).fetchConfiguracao().getDescricao();
		((EditText) findViewById(R.id.login_edt_usuario)).setText(motorista);
		TextView tvversao = ((TextView) findViewById(R.id.login_tvversao));
		tvversao.setText(versao);	

		spRomaneios = (Spinner) findViewById(R.id.login_spfiliais);

		spRomaneios.setAdapter(Romaneio.adapter(this));
		spRomaneios.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,  long id) {
				// um item foi selecionado
				romaneioSelecionado = (Romaneio) parent.getSelectedItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		edt_senha = (EditText) findViewById(R.id.login_edt_senha);
		// Only the GO action logs in and reports the event as handled. Other actions return false,
		// so the default editor handling still applies.
		edt_senha.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
		    	if(actionId == EditorInfo.IME_ACTION_GO) {
					logar();
					handled = true;
		        }
				return handled;
			}
		});

	}

	/**
	 * The alert cannot be cancelled, so only OK closes it. OK also empties the password field for
	 * the next attempt.
	 */
	private void ShowAlert(String msg){

		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(R.string.app_name);
		alert.setMessage(msg);
		alert.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				edt_senha.setText("");
				dialog.dismiss();
			}
		});
		alert.setCancelable(false);
		alert.show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Marks the result as cancelled before the default back handling closes the screen, so the
		// caller sees that no login happened.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_action_bar_login, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_login_logar:
			logar();
			break;
		}
		// Reports every item as handled, including items other than the login entry.
		return true;
	}
	
	private void logar() {

		String senha = edt_senha.getText().toString();
		// The password must match exactly, including case. A null stored password never matches,
		// because equals(null) returns false.
		if(senha.equals(DaldenexTMSDBAdapter.getInstance(LoginActivity.this).fetchConfiguracao().getSenha())) {
			int romaneioid = 0;
			if(romaneioSelecionado != null){
				romaneioid = romaneioSelecionado.getId();
			}
			// Saved before finishing, so the rest of the app can read which romaneio this login
			// belongs to.
			DaldenexTMSDBAdapter.getInstance(LoginActivity.this).setRomaneioLogado(romaneioid);
			Date datahoraatual = new Date();
			// Date.getDate() is the day of the month, 1 to 31.
			DaldenexTMSDBAdapter.getInstance(LoginActivity.this).updateLastLoginDay(datahoraatual.getDate());
			setResult(Activity.RESULT_OK);
			finish();
		}
		else{
			ShowAlert("Senha inválida!");
		}
    	
	}

}
