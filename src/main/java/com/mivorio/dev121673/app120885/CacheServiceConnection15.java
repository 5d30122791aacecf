/*
 * Connects Radio740 to the audio cache service. On connect it stores the service taken from the
 * binder, sets the bound flag and queues the activity's own cache file to load. On disconnect it
 * clears the flag and calls the activity's cache-disconnect handler.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection15 implements ServiceConnection {
	final Radio740 activity;
	CacheServiceConnection15(final Radio740 activity) {
		this.activity = activity;
	}
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast requires the binder to be a ServiceBinder whose service is an
		// AudioCacheService. Any other binder throws ClassCastException.
		activity.audioCacheService = (AudioCacheService) ((ServiceBinder) binder)
				.getService();
		// The cacheServiceBound flag tracks this cache connection.
		activity.cacheServiceBound = true;
		// The load is queued only after the service field and flag are set, so both are in place
		// when it starts.
		activity.audioCacheService
				.queueLoad("Radio740_cache.dat");
		Radio740.getStartPosition();
	}

	public void onServiceDisconnected(ComponentName arg0) {
		activity.cacheServiceBound = false;
		Radio740.handleCacheDisconnect(activity);
		Radio740.getStartPosition();
	}
}
