/*
 * On any broadcast it receives, brings MapaActivity to the front and shows a short toast telling
 * the user to press HOME to leave.
 */
package br.com.daldenex.mobilecast.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import br.com.daldenex.mobilecast.MapaActivity;

public class RestartServiceReceiver extends BroadcastReceiver {
	private static final String TAG = "RestartServiceReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
    		  Intent i = new Intent(context, MapaActivity.class);
    		  // A receiver's Context is not an Activity, so starting an activity from it needs
    		  // FLAG_ACTIVITY_NEW_TASK.
    		  i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		  context.startActivity(i);
    		  Toast.makeText(context, "Para sair clique na tecla HOME do aparelho.", Toast.LENGTH_SHORT).show();
    }
}
