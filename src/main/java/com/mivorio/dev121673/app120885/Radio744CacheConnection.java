package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio744CacheConnection
	implements ServiceConnection
{
	final Radio744 radio;

	Radio744CacheConnection(Radio744 radio) {
		this.radio = radio;
	}

	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		// Binder object conversion to AudioCacheService.
		radio.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
		// cacheServiceBound is the flag that records this binding. onServiceDisconnected clears it.
		radio.cacheServiceBound = true;
		
		// Queue an asynchronous load of the disk cache.
		radio.audioCacheService.queueLoad("Radio744_cache.dat");
		Radio744.getTag();
	}
	
	public final void onServiceDisconnected(ComponentName className)
	{
		radio.cacheServiceBound = false;
		// Stops the playlist sync, which depends on the cache service.
		radio.stopSyncingCacheWithPlaylist();
		Radio744.getTag();
	}
}
