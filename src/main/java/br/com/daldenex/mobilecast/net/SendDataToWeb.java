/*
 * Sends device data to a web backend and fetches replies, mostly as HTTP POSTs of form-encoded
 * name/value pairs that start with an "imei" pair holding the caller's device id. Each call builds
 * a new DefaultHttpClient, sets connect and socket timeouts, posts to a script under URL_BASE and
 * reads the whole reply body as a string. Failures are caught inside each method and turned into a
 * default result (false, null or an empty string), so callers must check return values rather than
 * expect exceptions. getCarga and downloadAPK hold a partial wake lock for the whole call and
 * release it in finally. A single shared instance comes from getInstance and holds only the base
 * URL and a thread reference that forcarParada interrupts.
 */
package br.com.daldenex.mobilecast.net;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import br.com.daldenex.mobilecast.utils.CommonUtilities;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SendDataToWeb {

	long start;
	/**
	 * Created on the first getInstance call; every later call returns the same object.
	 */
	private static SendDataToWeb instance;
	/**
	 * Only forcarParada reads and clears this; while it is null, forcarParada does nothing.
	 */
	private Thread thread;
	/**
	 * Every instance endpoint appends its script name to this prefix; downloadAPK and sendHttpPost
	 * take full URLs from the caller instead.
	 */
	private String URL_BASE = "http://www.trackline.example/php/android_tms/";

	public static SendDataToWeb getInstance() {
		if (instance == null) {
			instance = new SendDataToWeb();
		}
		return instance;
	}

	/**
	 * Posts imei, versao and tipo to set_sincronizado.php and returns true as soon as a reply body
	 * is read, whatever the body or HTTP status is; only an exception gives false.
	 */
	public boolean setSincronizado(String android_id, String versao, String tipo) {
		try {
			// Set up the new post
			ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("imei", android_id));
			nvps.add(new BasicNameValuePair("versao", versao));
			nvps.add(new BasicNameValuePair("tipo", tipo));
			String url = URL_BASE + "set_sincronizado.php";
			HttpClient clienthttp = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			HttpParams httpParameters = clienthttp.getParams();
	        // 560000 ms is 9 minutes 20 seconds, used both to open the connection and for each
	        // wait on reply data.
	        int timeoutConnection = 560000;
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        int timeoutSocket = 560000;
	        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			// Three pairs were just added, so the list is never empty here and the form entity is
			// always set.
			if (!nvps.isEmpty()) {
				httppost.setEntity(new UrlEncodedFormEntity(nvps));
			}
			HttpResponse response = clienthttp.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			String Result = EntityUtils.toString(resEntity);
			Log.i("Trackline TMS", "Retorno " + url + ": " + Result);
			return true;
		} catch (Exception e) {
			// The inner catch keeps any failure of this logging call from escaping the handler, so
			// the stack trace is still printed and false returned.
			try {
				Log.e("Trackline TMS", e.getMessage());
			} catch (Exception e1) {
			}
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reports a received notification, sending sync as notificacao_id; the reply is read and
	 * discarded, and errors are only printed, so the caller gets no sign of success.
	 */
	public void setNotificacaoRecebida(String android_id, String versao, String sync){
		try {
			// Set up the new post
			ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("imei", android_id));
			nvps.add(new BasicNameValuePair("versao", versao));
			nvps.add(new BasicNameValuePair("notificacao_id", sync));
			String url = URL_BASE + "set_notificacao_recebida.php";
			HttpClient clienthttp = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			HttpParams httpParameters = clienthttp.getParams();
	        int timeoutConnection = 560000;
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        int timeoutSocket = 560000;
	        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			if (nvps != null) {
				httppost.setEntity(new UrlEncodedFormEntity(nvps));
			}
			HttpResponse response = clienthttp.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			EntityUtils.toString(resEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uploads three JSON objects, each serialized to a string field, to
	 * get_data_android_tms_sqlite.php and returns the raw reply body; on any failure, including a
	 * null JSON argument, it returns the empty string.
	 */
	public String getCarga(String android_id, JSONObject batidasarray,JSONObject eventosarray, JSONObject posicoesarray, Context context) {
		String result = "";
		// take CPU lock to prevent CPU from going off if the user
		// presses the power
		// button during download
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The wake lock is tagged with the caller's context class name and acquired before the
		// try, so the finally block always has a held lock to release.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context.getClass().getName());
		wl.acquire();
		try {
			// Set up the new post
			ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("imei", android_id));
			nvps.add(new BasicNameValuePair("batidasarray", batidasarray.toString()));
			nvps.add(new BasicNameValuePair("eventosarray", eventosarray.toString()));
			nvps.add(new BasicNameValuePair("posicoesarray", posicoesarray.toString()));
			HttpClient clienthttp = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(URL_BASE + "get_data_android_tms_sqlite.php");
			HttpParams httpParameters = clienthttp.getParams();
			int timeoutConnection = 560000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
			int timeoutSocket = 560000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			if (!nvps.isEmpty()) {
				httppost.setEntity(new UrlEncodedFormEntity(nvps));
			}
			HttpResponse response = clienthttp.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			result = EntityUtils.toString(resEntity);
			Log.d("Trackline TMS", result);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			wl.release();
		}
		return result;
	}
	
	/**
	 * Downloads the file at sUrl[0] to a fixed path, reporting progress through CommonUtilities;
	 * later varargs are ignored and an empty array ends in a caught exception and false. Returns
	 * false on a non-200 reply or any exception inside the inner try.
	 */
	public static boolean downloadAPK(Context context, String... sUrl) {
		// take CPU lock to prevent CPU from going off if the user
		// presses the power
		// button during download
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK, context.getClass().getName());
		wl.acquire();
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		try {
			// This call sits outside the inner catch, so an exception from it reaches the caller,
			// with the wake lock still released by finally.
			CommonUtilities.displayProgress(context, "0");
			URL url;
			try {
				url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();
				// expect HTTP 200 OK, so we don't mistakenly save error report
				// instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}

				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();

				// Integer division truncates: 5000 bytes shows as 4Kb, and an unknown length of -1
				// shows as 0Kb.
				CommonUtilities.displayMessage(context, "\nTamanho pacote: " + fileLength / 1024 + "Kb");

				// download the file
				input = connection.getInputStream();
				// The same path is reused on every download, so each run replaces the previous
				// file.
				output = new FileOutputStream("/sdcard/trackline.apk");

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				int lastPercentage = 0;
				while ((count = input.read(data)) != -1) {
					total += count;
					output.write(data, 0, count);
					// publishing the progress....
					int percentage = (int) (total * 100 / fileLength);
					// Progress is broadcast only when the whole percentage rises, so a large file
					// sends one update per percent rather than one per 4096-byte read.
					if (percentage > lastPercentage){
						CommonUtilities.displayProgress(context,String.valueOf(percentage));
						lastPercentage = percentage;
					}
				}
				CommonUtilities.displayMessage(context, "\nInstalador baixado com sucesso!");
				return true;
			} catch (Exception e) {
				return false;
			}

		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException ignored) {
			}
			if (connection != null)
				connection.disconnect();
			wl.release();
		}
	}
	
	/**
	 * Sends an error report tagged with the fixed module name and returns the server's reply body,
	 * or null if the request fails.
	 */
	public String enviarRelatorioErro(String android_id, String relatorio, String versao) {
		String Result = null;
		try {
			// Set up the new post
			ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("imei", android_id));
			nvps.add(new BasicNameValuePair("relatorio", relatorio));
			nvps.add(new BasicNameValuePair("versao", versao));
			nvps.add(new BasicNameValuePair("module", "Trackline TMS"));
			HttpClient clienthttp = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(URL_BASE + "save_relatorio_erro.php");
			HttpParams httpParameters = clienthttp.getParams();
	        int timeoutConnection = 560000;
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        int timeoutSocket = 560000;
	        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			if (nvps != null) {
				httppost.setEntity(new UrlEncodedFormEntity(nvps));
			}
			HttpResponse response = clienthttp.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			Result = EntityUtils.toString(resEntity);
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return Result;
	}
	
	/**
	 * Asks get_int_mobile_rastreador.php for this device's updates and returns the "rows" array of
	 * the JSON reply. Returns null if the request fails, the body is not a JSON object or it has
	 * no "rows" key.
	 */
	public JSONArray getAtualizacoes(String android_id) {
		JSONArray jar = null;
		try {
			// Set up the new post
			ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("imei", android_id));
			String url = URL_BASE + "get_int_mobile_rastreador.php";
			HttpClient clienthttp = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			HttpParams httpParameters = clienthttp.getParams();
	        int timeoutConnection = 560000;
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        int timeoutSocket = 560000;
	        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			if (nvps != null) {
				httppost.setEntity(new UrlEncodedFormEntity(nvps));
			}
			HttpResponse response = clienthttp.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			String Result = EntityUtils.toString(resEntity);
			try {
				// A parse failure is caught here separately, so it is only printed and jar stays
				// null.
				JSONObject json = new JSONObject(Result);
				jar = json.getJSONArray("rows");

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null" before logging.
			Log.e("Trackline TMS", String.valueOf(e.getMessage()), e);
		}
		return jar;
	}
	
	/**
	 * Interrupts and drops the stored thread. The alert is broadcast only when showmsg is true and
	 * a thread was actually present.
	 */
	public void forcarParada(Context context, boolean showmsg) {
		// Only a thread that was really stopped is reported
		if (thread != null) {
			thread.interrupt();
			thread = null;
			if (showmsg)
				CommonUtilities.ShowAlertBroadcast("Processo interrompido!",context);
		}
	}

	/**
	 * Sends one record, with the device key read from the context, to the script chosen by metodo.
	 * The names are compared ignoring case, so "INSERTEVENT" also selects save_evento.php. A name
	 * matching none of the three leaves url empty.
	 */
	public boolean sendDataToWeb(String metodo, String parametros, Context context) {
		String android_id = CommonUtilities.getAndroidKey(context);
		try {
			// Set up the new post
			ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("imei", android_id));
			nvps.add(new BasicNameValuePair("parametros", parametros));
			HttpClient clienthttp = new DefaultHttpClient();
			String url = "";
			if (metodo.equalsIgnoreCase("insertEvent"))
				url = URL_BASE + "save_evento.php";
			else if (metodo.equalsIgnoreCase("jornada"))
				url = URL_BASE + "save_jornada.php";
			else if (metodo.equalsIgnoreCase("sendCurrentLocation")) 		
				url = URL_BASE + "save_localizacao.php";
			HttpPost httppost = new HttpPost(url);
			HttpParams httpParameters = clienthttp.getParams();
	        // These calls use 29000 ms (29 seconds), far shorter than the 560000 ms of the other
	        // endpoints.
	        int timeoutConnection = 29000;
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        int timeoutSocket = 29000;
	        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			if (nvps != null) {
				httppost.setEntity(new UrlEncodedFormEntity(nvps));
			}
			HttpResponse response = clienthttp.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			String retorno = EntityUtils.toString(resEntity);
			// Success is a substring test: any body containing the text OK counts, while a null or
			// other body gives false.
			if (retorno!= null && retorno.contains("OK"))
				return true;
		} catch (Exception e) {
			e.printStackTrace();
				return false;
		}
		return false;
	}

	/**
	 * Static helper that posts jsonObjSend as a raw JSON body to the full URL given, asks for a
	 * gzip reply and returns the decoded body, or null on any failure, including a null
	 * jsonObjSend.
	 */
	public static String sendHttpPost(String URL, JSONObject jsonObjSend) {
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPostRequest = new HttpPost(URL);

			StringEntity se;
			se = new StringEntity(jsonObjSend.toString());

			// Set HTTP parameters
			httpPostRequest.setEntity(se);
			httpPostRequest.setHeader("Accept", "application/json");
			httpPostRequest.setHeader("Content-type", "application/json");
			httpPostRequest.setHeader("Accept-Encoding", "gzip");

			HttpParams httpParameters = httpclient.getParams();
			int timeoutConnection = 560000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
			int timeoutSocket = 560000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpResponse response = httpclient.execute(httpPostRequest);
			HttpEntity resEntity = response.getEntity();
			// The gzip asked for above comes back compressed
			if (resEntity.getContentEncoding() != null && resEntity.getContentEncoding().getValue().equalsIgnoreCase("gzip")) {
				resEntity = new GzipDecompressingEntity(resEntity);
			}
			String res = EntityUtils.toString(resEntity);
			return res;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Posts a registration request with the given imei, company id and name, and returns the reply
	 * body, or null on failure.
	 */
	public String enviarSolicitacaoCadastro(String _imei, String _nome, String _empresa_id) {
		String Result = null;
		try {
			// Set up the new post
			ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("imei", _imei));
			nvps.add(new BasicNameValuePair("empresa_id", _empresa_id));
			nvps.add(new BasicNameValuePair("nome", _nome));
			DefaultHttpClient clienthttp = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(URL_BASE + "save_solicitacao_cadastro.php");
			HttpParams httpParameters = clienthttp.getParams();
	        int timeoutConnection = 560000;
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        int timeoutSocket = 560000;
	        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);	
			if (nvps != null){
				httppost.setEntity(new UrlEncodedFormEntity(nvps));
			}	
			HttpResponse response = clienthttp.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			Result = EntityUtils.toString(resEntity);
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return Result;
	}
	
	/**
	 * Posts a load request with the device id, carga and senha, and returns the reply body, or
	 * null on failure.
	 */
	public String enviarSolicitacaoCarga(String android_id, String carga, String senha) {
		String Result = null;
		try {
			// Set up the new post
			ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("imei", android_id));
			nvps.add(new BasicNameValuePair("carga", carga));
			nvps.add(new BasicNameValuePair("senha", senha));
			DefaultHttpClient clienthttp = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(URL_BASE + "save_solicitacao_carga.php");
			HttpParams httpParameters = clienthttp.getParams();
	        int timeoutConnection = 560000;
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        int timeoutSocket = 560000;
	        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);	
			if (nvps != null){
				httppost.setEntity(new UrlEncodedFormEntity(nvps));
			}	
			HttpResponse response = clienthttp.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			Result = EntityUtils.toString(resEntity);
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return Result;
	}
	
	/**
	 * Sends the same three JSON payloads as getCarga, but to the bulk save script, without a wake
	 * lock and without logging the reply. Returns the body, or the empty string on failure.
	 */
	public String bulkSaveEventos(String android_id, JSONObject batidasarray,JSONObject eventosarray, JSONObject posicoesarray, Context context) {
		String result = "";
		try {
			// Set up the new post
			ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("imei", android_id));
			nvps.add(new BasicNameValuePair("batidasarray", batidasarray.toString()));
			nvps.add(new BasicNameValuePair("eventosarray", eventosarray.toString()));
			nvps.add(new BasicNameValuePair("posicoesarray", posicoesarray.toString()));
			HttpClient clienthttp = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(URL_BASE + "bulk_save_eventos_jornada_localizacao.php");
			HttpParams httpParameters = clienthttp.getParams();
			// 700000 ms is 11 minutes 40 seconds, the longest timeout in this class, for both
			// connecting and reading.
			int timeoutConnection = 700000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
			int timeoutSocket = 700000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			if (!nvps.isEmpty()) {
				httppost.setEntity(new UrlEncodedFormEntity(nvps));
			}
			HttpResponse response = clienthttp.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			result = EntityUtils.toString(resEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}	
}
