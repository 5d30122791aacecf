/*
 * Connects Radio741 to the audio cache service. On connect it stores the service from the binder,
 * sets cacheReady and queues the activity's cache file to load. On disconnect it clears cacheReady
 * and calls the activity's cache-disconnect handler.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection23 implements ServiceConnection {
	final Radio741 activity;
	CacheServiceConnection23(final Radio741 activity) {
		this.activity = activity;
	}
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast requires a ServiceBinder wrapping an AudioCacheService; any other binder throws
		// ClassCastException.
		activity.audioCache = (AudioCacheService) ((ServiceBinder) binder)
				.getService();
		activity.cacheReady = true;
		activity.audioCache.queueLoad("Radio741_cache.dat");
		Radio741.getStartPosition();
	}

	public void onServiceDisconnected(ComponentName arg0) {
		activity.cacheReady = false;
		Radio741.handleCacheDisconnect(activity);
		Radio741.getStartPosition();
	}
}
