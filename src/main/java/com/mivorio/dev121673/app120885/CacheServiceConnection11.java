/*
 * Stores the bound cache service on the activity, marks it bound and asks it to queue loading of a
 * fixed data file. On disconnect it clears the flag and calls the activity's unbind routine.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection11 implements ServiceConnection {
	CacheServiceConnection11(Radio728 activity) { this.activity = activity; }
	final Radio728 activity;

	public final void onServiceConnected(ComponentName name, IBinder binder) {
		// Assumes the binder is a ServiceBinder that wraps an AudioCacheService; any other binder
		// throws ClassCastException.
		activity.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
		activity.cacheServiceBound = true;
		activity.audioCacheService.queueLoad("Radio728_cache.dat");
		Radio728.getPlaybackMode();
	}

	public final void onServiceDisconnected(ComponentName name) {
		activity.cacheServiceBound = false;
		Radio728.unbindCacheService(activity);
		Radio728.getPlaybackMode();
	}
}
