package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection18 implements ServiceConnection
{
	CacheServiceConnection18(Radio748 context)
	{
		radio = context;
	}
	
	final Radio748 radio;

	/**
	 * Sets cacheServiceBound as soon as the cache service is bound, then queues its cache file
	 * for loading.
	 */
	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		// We've bound to AudioCacheService, cast the IBinder and get AudioCacheService instance
		ServiceBinder binder = (ServiceBinder) service;
		radio.audioCacheService = (AudioCacheService)binder.getService();
		radio.cacheServiceBound = true;
		radio.audioCacheService.queueLoad("Radio748_cache.dat");
		Radio748.getStartPosition();
	}

	public final void onServiceDisconnected(ComponentName name)
	{
		// Disconnecting clears cacheServiceBound together with the cached state.
		radio.cacheServiceBound = false;
		Radio748.clearCacheState(radio);
		Radio748.getStartPosition();
	}
}
