/*
 * Posts the device's IMEI, e-mail and registration id as a URL-encoded form to
 * CommonUtilities.SERVER_URL and reports each stage through CommonUtilities.displayMessage. It
 * returns true only when the server answers HTTP 200; any other status or any exception gives
 * false.
 */
package br.com.daldenex.mobilecast.net;

import android.content.Context;
import android.util.Log;

import br.com.daldenex.mobilecast.utils.CommonUtilities;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Sends the push registration of this device to the company's server.
 */
public final class ServerUtilities {

	public static boolean register(Context context, String imei, String email, String regId) {
		// The later messages start with a space (" OK!", " Falhou: ...", " Erro: ...") and report
		// how this step ended.
		CommonUtilities.displayMessage(context, "\nRegistrando atualização on-line no servidor...");
		try {
			ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("imei", imei));
			nvps.add(new BasicNameValuePair("email", email));
			nvps.add(new BasicNameValuePair("regId", regId));
			// A new client is created for each call; nothing is kept between registrations.
			HttpClient clienthttp = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(CommonUtilities.SERVER_URL);
			httppost.setEntity(new UrlEncodedFormEntity(nvps));
			HttpResponse response = clienthttp.execute(httppost);
			// The body is read before the status check so it can be logged and also shown in the
			// failure message.
			String result = EntityUtils.toString(response.getEntity());
			Log.i(CommonUtilities.TAG, "Retorno " + CommonUtilities.SERVER_URL + ": " + result);
			// Only 200 counts as success. For example, a 201 or 204 reply falls through to "
			// Falhou: " with the body.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				CommonUtilities.displayMessage(context, " OK!");
				return true;
			}
			CommonUtilities.displayMessage(context, " Falhou: " + result);
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtilities.displayMessage(context, " Erro: " + e.getMessage());
		}
		return false;
	}
}
