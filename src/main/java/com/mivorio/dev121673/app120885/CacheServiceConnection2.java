/*
 * Receives the cache service when its binding connects, records that it is bound and queues a load
 * of its cache file; on disconnect it clears the flag and unbinds.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection {

	final Radio764 radio;

	CacheServiceConnection2(final Radio764 radio) {
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected(final ComponentName className,
			final IBinder service) {
		// bind cache service object and load its cache file
		radio.cacheService = (AudioCacheService) ((ServiceBinder) service)
				.getService();
		// Assigned after cacheService, so code that checks the flag finds the service already set.
		radio.cacheServiceBound = true;
		radio.cacheService.queueLoad("Radio764_cache.dat");
		Radio764.getCurrentIndex();
	}

	@Override
	public final void onServiceDisconnected(final ComponentName className) {
		radio.cacheServiceBound = false;
		// Clears the flag first, then has the radio drop the binding.
		Radio764.unbindCacheService(radio);
		Radio764.getCurrentIndex();
	}

}
