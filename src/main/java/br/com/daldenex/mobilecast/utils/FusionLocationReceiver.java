/*
 * Takes a Location from the "fusionlocation" extra of each broadcast and saves its latitude,
 * longitude, speed and fix time as the current position through DaldenexTMSDBAdapter. A missing
 * location is ignored, and any database exception is swallowed.
 */
package br.com.daldenex.mobilecast.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FusionLocationReceiver extends BroadcastReceiver {
	  private static final String TAG = "FusionLocationReceiver";
	  @Override
	  public void onReceive(Context context, Intent intent) {
	      Location local = (Location) intent.getExtras().get("fusionlocation");
	      if (local != null) {
				// The fix time in epoch milliseconds is formatted in the default time zone, and 10
				// m/s is stored as 36.0.
				Date date = new Date(local.getTime());
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String dataHora = sdf.format(date);
				try {
					// speed is converted from m/s to km/h
					DaldenexTMSDBAdapter.getInstance(context).updateLocalAtual(local.getLatitude(), local.getLongitude(), local.getSpeed() * 3.6, dataHora);
				} catch (Exception e) {}
			}
	  }
	}
