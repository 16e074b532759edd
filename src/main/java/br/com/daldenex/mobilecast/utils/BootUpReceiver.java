/*
 * On any broadcast it receives, it records and shows a restart notification, then opens the map
 * screen; FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
 */
package br.com.daldenex.mobilecast.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.daldenex.mobilecast.MapaActivity;

public class BootUpReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		CommonUtilities.generateNotification(context, "Reiniciado Rastreador Movel", true);
		
	    Intent i = new Intent(context, MapaActivity.class);
	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(i);

	}
}
