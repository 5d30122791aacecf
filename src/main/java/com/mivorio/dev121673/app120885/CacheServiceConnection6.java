/*
 * Connection callback for Radio773's cache service. On connect it stores the service, sets
 * cacheServiceBound and queues a load of "Radio773_cache.dat". On disconnect it clears the flag
 * and the activity's cache state.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection6 implements ServiceConnection {

	final Radio773 radio;

	CacheServiceConnection6(Radio773 radio) {
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder binder) {
		radio.audioCacheService = (AudioCacheService) ((ServiceBinder) binder)
				.getService();
		radio.cacheServiceBound = true;
		radio.audioCacheService.queueLoad("Radio773_cache.dat");
		Radio773.getPlaylistFileName();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		radio.cacheServiceBound = false;
		// Disconnect drops cacheServiceBound and the activity's cache state.
		radio.clearCacheState();
		Radio773.getPlaylistFileName();
	}
}
