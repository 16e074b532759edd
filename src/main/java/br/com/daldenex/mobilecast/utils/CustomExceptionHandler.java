/*
 * Builds a plain-text crash report when a thread ends with an uncaught exception, then hands it to
 * CrashActivity and ends the process. The report holds the exception and its stack frames, the
 * direct cause and its frames, and device and firmware fields from Build. The activity also
 * receives an identifier and a version code read through CommonUtilities.
 */
package br.com.daldenex.mobilecast.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import br.com.daldenex.mobilecast.CrashActivity;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultUEH;
	private Context context = null;
	
	public CustomExceptionHandler(Context _context) {
		this.context = _context;
		// Stores whatever default handler is installed when this object is built, so building it
		// before or after setDefaultUncaughtExceptionHandler decides which handler is kept.
		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		StackTraceElement[] arr = e.getStackTrace();
		StringBuffer report = new StringBuffer(e.toString());
        report.append("\n--------- Stack trace ---------\n");
        // The counter is declared outside the loop so the cause loop below can reuse it.
        int i=0;
        for ( ;i<arr.length;i++){
            report.append("\n");
            report.append(arr[i].toString());
        }
        report.append("\n--------- Cause ---------\n");
        Throwable cause = e.getCause();
        // Only the first level of cause is written; with no cause the section stays empty under
        // its header.
        if(cause!=null){
            report.append(cause.toString());
            arr = cause.getStackTrace();
            for(i=0; i<arr.length;i++){
                report.append("\n");
                report.append(arr[i].toString());
            }
        }
        
        report.append("\n--------- Device ---------\n");
        report.append("\nBrand: ");
        report.append(Build.BRAND);
        report.append("\nDevice: ");
        report.append(Build.DEVICE);
        report.append("\nModel: ");
        report.append(Build.MODEL);
        report.append("\nId: ");
        report.append(Build.ID);
        report.append("\nProduct: ");
        report.append(Build.PRODUCT);
        report.append("\n--------- Firmware ---------\n");
        report.append("\nSDK: ");
        report.append(Build.VERSION.SDK);
        report.append("\nRelease: ");
        report.append(Build.VERSION.RELEASE);
        report.append("\nIncremental: ");
        report.append(Build.VERSION.INCREMENTAL);    
        
        // The report, identifier and version go out as the extras "report", "imei" and "versao".
        Intent crashedIntent = new Intent(context, CrashActivity.class);
        crashedIntent.putExtra("report", report.toString());
        crashedIntent.putExtra("imei", CommonUtilities.getAndroidKey(context));
        crashedIntent.putExtra("versao", CommonUtilities.getVersionCode(context));
        crashedIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        crashedIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.context.startActivity(crashedIntent);
        
        // The process exits with status 0 as soon as startActivity returns, so the crash screen
        // must be requested before this line.
        System.exit(0);
	}

}
