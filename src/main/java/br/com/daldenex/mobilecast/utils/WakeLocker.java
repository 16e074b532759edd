/*
 * Keeps at most one partial wake lock in a static field. acquire releases the lock held before it
 * takes a new one, and release clears the field, so repeated acquire calls never stack locks.
 */
package br.com.daldenex.mobilecast.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one wake lock for the whole app.
 */
public abstract class WakeLocker {
	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		if (wakeLock != null) wakeLock.release();

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null) wakeLock.release();
		wakeLock = null;
	}
}
