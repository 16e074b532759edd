/*
 * Uploads locally queued records to the server at a fixed interval. Once started, a timer calls
 * transmitirFila every 30 seconds, after a first 30-second delay. That method checks the queue
 * count and connectivity, bundles batidas, eventos and posicoes into one bulk request, and passes
 * an "OK" reply to deleteFilasBulk. On destroy, the timer is cancelled and a
 * "RestartServiceReceiver" broadcast is sent.
 */
package br.com.daldenex.mobilecast.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;
import br.com.daldenex.mobilecast.net.SendDataToWeb;
import br.com.daldenex.mobilecast.utils.CommonUtilities;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueueManager extends Service 
{

	private Timer timer = new Timer();
	private long INTERVAL = 30000;
	private Context context;
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	/**
	 * Executa quando o servico for criado
	 */
	@Override
	public void onCreate() 
	{
		super.onCreate();
		try
		{
			context = getApplicationContext();
		}
		catch (Exception e) {
		}
	}

	/**
	 * Executa quando o servico for destruido
	 */
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		stopService();
		Intent broadcastIntent = new Intent("RestartServiceReceiver");
		sendBroadcast(broadcastIntent);
	}

	/**
	 * Executa quando o servico for startado
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		// START_STICKY asks the system to recreate the service after it is killed, which runs this
		// method, and so the scheduling, again.
		startService();
		return START_STICKY;
	}

	/**
	 * Timer para enviar os registros pendentes da fila ao servidor
	 */
	private void startService()
	{
		if (timer != null)
			timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					// This runs on the timer's own background thread, so the database and network
					// calls stay off the main thread.
					transmitirFila(context);
				}
			}, INTERVAL, INTERVAL);

	}

	/**
	 * Sends the whole queue in one request; the timer runs it, and so does the queue screen's
	 * "Transmitir Tudo".
	 */
	public static void transmitirFila(Context context)
	{
		try { 
			int qtdRegFila = DaldenexTMSDBAdapter.getInstance(context).fetchCountFila();
			// Nothing is built or sent when the queue is empty or no network reports connected;
			// the next timer tick tries again.
			if (qtdRegFila > 0 && CommonUtilities.hasConnection(context)){ 

				JSONArray batidasarray = DaldenexTMSDBAdapter.getInstance(context).fetchBatidasJSONArray();
				JSONObject objetoBatidasarray = new JSONObject();
				objetoBatidasarray.put("batidas", batidasarray);

				//Verifica se existe eventos para enviar.
				JSONArray eventosarray = DaldenexTMSDBAdapter.getInstance(context).fetchEventosJSONArray();
				JSONObject objetoEventosarray = new JSONObject();
				objetoEventosarray.put("eventos", eventosarray);
				CommonUtilities.displayMessage(context, "\nEnviando Eventos Pendentes: "+eventosarray.length());

				JSONArray posicoesarray = DaldenexTMSDBAdapter.getInstance(context).fetchPosicoesJSONArray();
				JSONObject objetoPosicoesarray = new JSONObject();
				objetoPosicoesarray.put("posicoes", posicoesarray);
				CommonUtilities.displayMessage(context, "\nEnviando Posições Pendentes: "+posicoesarray.length());

				String android_id = CommonUtilities.getAndroidKey(context);

				String result = SendDataToWeb.getInstance().bulkSaveEventos(android_id, objetoBatidasarray, objetoEventosarray, objetoPosicoesarray, context);

				// The reply is uppercased, so "ok" also matches; on a null or other reply the rows
				// stay queued for the next run, and any exception is swallowed.
				if (result != null && result.toUpperCase().contains("OK") ) 
					DaldenexTMSDBAdapter.getInstance(context).deleteFilasBulk(result);

			}
		}catch (Exception e) { }
	}

	/**
	 * Metodo para parar o timer
	 */
	private void stopService()
	{
		if (timer != null) 
			timer.cancel();
	}

}
