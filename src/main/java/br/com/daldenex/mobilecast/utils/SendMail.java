/*
 * Sends an email in the background while a progress dialog shows each step. doInBackground first
 * asks GoogleAuthUtil for an OAuth token for the first Google account on the device. It then
 * builds a GMail from the recipient, subject and body arguments and sends it. The outcome goes
 * into the static ERRROR code, which onPostExecute turns into a toast and then resets. The
 * activity, dialog and code are static, so every instance shares them and uses the most recently
 * passed activity.
 */
package br.com.daldenex.mobilecast.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

import javax.mail.AuthenticationFailedException;

public class SendMail extends AsyncTask {
	private static final String mScope = "oauth2:profile email";

	private static Activity mActivity;
	private static ProgressDialog statusDialog;
	private static final String TAG = "SendMail";
	/**
	 * These values serve both as ERRROR codes and as the request code for startActivityForResult.
	 */
	public static final int REQUEST_AUTHORIZATION_TOKEN = 1000;
	public static final int REQUEST_AUTHORIZATION = 1001;
	/**
	 * 0 means success; any other value selects a failure message.
	 */
	private static int ERRROR = 0; 

	public SendMail(Activity activity) {
		mActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		statusDialog = new ProgressDialog(mActivity);
		statusDialog.setTitle("Enviando E-mail");
		statusDialog.setMessage("Aguarde, Preparando para enviar...");
		statusDialog.setIndeterminate(false);
		statusDialog.setCancelable(false);
		statusDialog.show();
	}

	@Override
	protected Object doInBackground(Object... args) {
		try {

			// The token is only checked for null; the send itself logs in with the stored password
			// inside GMail.
			if (fetchToken()==null){
				throw new AuthenticationFailedException("AuthenticationFailed Failed to generate token");
			}

			publishProgress("Carregando....");
			// args needs at least three elements, in the order recipient, subject, body.
			GMail androidEmail = new GMail(mActivity, args[0].toString(), args[1].toString(), args[2].toString());

         	publishProgress("Enviando....");
			androidEmail.sendEmail();

			publishProgress("Finalizando...");
		} catch (AuthenticationFailedException e) {
            // The two failures are told apart by exact message: "AuthenticationFailed" comes from
            // GMail.sendEmail, the longer one from the null token above. A rejected login opens
            // the Google account's connected-apps page.
            if (e.getMessage().equals("AuthenticationFailed")) {
                statusDialog.dismiss();

                String url = "https://myaccount.google.com/security#connectedapps";
                mActivity.startActivity(new Intent(
                        Intent.ACTION_VIEW).setData(Uri.parse(url)));

                ERRROR = REQUEST_AUTHORIZATION;
            } else if (e.getMessage().equals("AuthenticationFailed Failed to generate token")){
                ERRROR = REQUEST_AUTHORIZATION_TOKEN;
            }
		}catch (Exception e) {
			// Any other exception, including a missing Google account, maps to
			// REQUEST_AUTHORIZATION_TOKEN and the generic failure toast.
			statusDialog.dismiss();
			ERRROR = REQUEST_AUTHORIZATION_TOKEN ;
		}
        return null;

	}

	@Override
	public void onProgressUpdate(Object... values) {
		statusDialog.setMessage(values[0].toString());
	}

	@Override
	protected void onPostExecute(Object o) {
		statusDialog.dismiss();
        String msg = "";
        // For example, 1000 shows the send failure, 1001 the permission message, and 0 the success
        // text.
        switch (ERRROR){
            case REQUEST_AUTHORIZATION_TOKEN:
                msg = "Falha ao tentar enviar o email.";
                break;
            case REQUEST_AUTHORIZATION:
                msg = "Permissão negada, verifique as confirguarações da conta.";
                break;
            default:
                msg = "E-mail Enviado com Sucesso.";
                break;
        }
        // The reset lets the next run start from success.
        ERRROR = 0;
        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
	}

	protected String fetchToken() throws IOException {
		try {
			AccountManager manager = AccountManager.get(mActivity);
			Account[] accounts = manager.getAccountsByType("com.google");
			// With no Google account, accounts[0] throws ArrayIndexOutOfBoundsException, which is
			// not one of the caught types here.
			Account account = accounts[0];
			return GoogleAuthUtil.getToken(mActivity,account.name,mScope);
		} catch (GooglePlayServicesAvailabilityException playEx) {
            Log.e(TAG, "error - Play Services needed " + playEx);
		} catch (UserRecoverableAuthException userAuthEx) {
			// Start the user recoverable action using the intent returned by
			// getIntent()
            Log.e(TAG, "error - Autorization needed " + userAuthEx);
			// The consent screen opens, but this call still returns null, so this send attempt
			// ends with the token failure.
			mActivity.startActivityForResult(userAuthEx.getIntent(),
					REQUEST_AUTHORIZATION);
		} catch (IOException transientEx) {
			// network or server error
            Log.e(TAG, "error - Network error: " + transientEx);
		} catch (GoogleAuthException authEx) {
			// any other authentication failure
            Log.e(TAG, "error - Other auth error: " + authEx);
		}
		// Each caught failure falls through to null.
		return null;
	}
}
