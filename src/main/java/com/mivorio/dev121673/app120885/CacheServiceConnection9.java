package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection9 implements ServiceConnection
{
	CacheServiceConnection9(final Radio780 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service)
	{
		ServiceBinder binder = (ServiceBinder)service;
		this.radio.audioCacheService = (AudioCacheService)binder.getService();
		// cacheServiceBound is raised before the load of Radio780_cache.dat is queued. It is lowered on
		// disconnect, when the list is also refreshed.
		this.radio.cacheServiceBound = true;
		this.radio.audioCacheService.queueLoad("Radio780_cache.dat");
		this.radio.getAudioDestinationPath();
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name)
	{
		this.radio.cacheServiceBound = false;
		this.radio.refreshListUi();
		this.radio.getAudioDestinationPath();
	}
	
	private final Radio780 radio;
}
