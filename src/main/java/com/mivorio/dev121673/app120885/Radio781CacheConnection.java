package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Radio781's connection to AudioCacheService: keeps the service, raises cacheBound and queues the
 * load of Radio781_cache.dat. A lost connection lowers the flag and stops the cache sync.
 */
final class Radio781CacheConnection implements ServiceConnection
{
	Radio781CacheConnection(final Radio781 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service)
	{
		ServiceBinder binder = (ServiceBinder)service;
		this.radio.audioCacheService = (AudioCacheService)binder.getService();
		this.radio.cacheBound = true;
		this.radio.audioCacheService.queueLoad("Radio781_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name)
	{
		this.radio.cacheBound = false;
		this.radio.stopCacheSync();
	}

	private final Radio781 radio;
}
