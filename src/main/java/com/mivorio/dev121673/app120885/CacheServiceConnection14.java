/*
 * Binds the activity to the audio cache service. On connect it stores the service, marks it bound
 * and queues loading of the cache file. On disconnect it clears the bound flag and resets the
 * activity's cache state.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection14 implements
		ServiceConnection {

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Radio736 instance
	 */
	CacheServiceConnection14(Radio736 activity) {
		this.activity = activity;
	}

	/**
	 * The binder must be a ServiceBinder; any other binder type makes this cast throw
	 * ClassCastException.
	 */
	public final void onServiceConnected(ComponentName name,
			IBinder service) {
		// Store service reference
		activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service)
				.getService();
		activity.cacheBound = true;

		// Load the cache from its file
		activity.audioCacheService
				.queueLoad("Radio736_cache.dat");

		Radio736.getStartIndex();
	}

	public final void onServiceDisconnected(ComponentName name) {
		activity.cacheBound = false;
		Radio736.resetCacheState(activity);

		Radio736.getStartIndex();
	}

	private final Radio736 activity;
}
