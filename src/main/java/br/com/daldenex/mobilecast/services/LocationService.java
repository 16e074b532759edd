package br.com.daldenex.mobilecast.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Service that takes fixes from the network and GPS providers and broadcasts each fix judged
 * better than the last accepted one, under BROADCAST_ACTION.
 */
public class LocationService extends Service
{
    public static final String BROADCAST_ACTION = "FusionLocService";
    Intent intent;
    int counter = 0;
    
    public Location previousBestLocation = null;

    private static final int TWO_MINUTES = 1000 * 60 * 2;
    
    public LocationManager locationManager;
    public MyLocationListener listener;


    @Override
    public void onCreate() 
    {
        super.onCreate();
        // One Intent is reused for every broadcast, and each accepted fix overwrites its
        // "fusionlocation" extra.
        intent = new Intent(BROADCAST_ACTION);
    }

    @Override
    public void onStart(Intent intent, int startId) 
    {
    	locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // One listener for the service's life: a second start request replaces its subscriptions
        if (listener == null) {
            listener = new MyLocationListener();
        }
        // Both providers feed the same listener at most every 4000 ms with no minimum distance, so
        // fixes from the two sources are compared against each other.
        locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 4000, 0, listener);
        locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 4000, 0, listener);
    	
    }

    @Override
    public IBinder onBind(Intent intent) 
    {
        return null;
    }

    public class MyLocationListener implements LocationListener
    {

        @Override
        public void onLocationChanged(Location loc)
        {
            // The first fix is always accepted because previousBestLocation starts as null.
            if (isBetterLocation(loc, previousBestLocation)) 
            {
                intent.putExtra("fusionlocation", loc);
                sendBroadcast(intent);
                
                previousBestLocation  = loc;
            }
        }

        @Override
        public void onProviderDisabled(String provider)
        {
        }

        @Override
        public void onProviderEnabled(String provider)
        {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {

        }
    }

    /** Determines whether one Location reading is better than the current Location fix
      * @param location  The new Location that you want to evaluate
      * @param currentBestLocation  The current Location fix, to which you want to compare the new one
      */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) 
    {
        boolean resp = false;
    
    	if (currentBestLocation == null) 
    	{
            resp = true;
        }
    	else
    	{
    		
    		// Check whether the new location fix is newer or older
	        long timeDelta = location.getTime() - currentBestLocation.getTime();
	        // Fix times are in milliseconds, so TWO_MINUTES is 120000. For example, a fix 150000
	        // ms newer is accepted before accuracy is checked.
	        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
	        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
	        boolean isNewer = timeDelta > 0;
	
	        // If it's been more than two minutes since the current location, use the new location
	        // because the user has likely moved
	        if (isSignificantlyNewer) 
	        	resp = true;
	        	
	        // If the new location is more than two minutes older, it must be worse
	        else if (isSignificantlyOlder) 
	        {
	        	resp = false;
	        }
	        else
	        {
		        // Check whether the new location fix is more or less accurate
		        int accuracyDelta = (int)(location.getAccuracy() - currentBestLocation.getAccuracy());
		        // Accuracy is a radius, so a larger value is worse. The float difference is cut
		        // toward zero, so 0.9 m worse counts as 0, the same accuracy.
		        boolean isLessAccurate = accuracyDelta > 0;
		        boolean isMoreAccurate = accuracyDelta < 0;
		        // Inside the two-minute window, a newer fix is accepted if it is up to 800 m less
		        // accurate. An older or same-time fix is accepted only if it is more accurate.
		        boolean isSignificantlyLessAccurate = accuracyDelta > 800;
		
		        // Determine location quality using a combination of timeliness and accuracy
		        if (isMoreAccurate) 
		        	resp = true;
		        else if (isNewer && !isLessAccurate) 
		        	resp = true;
		        else if (isNewer && !isSignificantlyLessAccurate) 
		        	resp = true;
	        }
    	}
        return resp;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Ends both provider subscriptions made in onStart.
        locationManager.removeUpdates(listener);

		// Sent on every destroy, including an intended stop.
		Intent broadcastIntent = new Intent("RestartServiceReceiver");
		sendBroadcast(broadcastIntent);
    }
    
}
