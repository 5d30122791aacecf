/*
 * Tracks Radio743's binding to AudioCacheService. On connect it stores the service, sets
 * cacheServiceBound and queues an asynchronous load of the activity's own cache file. On
 * disconnect it clears the flag and stops syncing the cache with the playlist, so no sync keeps
 * running without the service.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio743CacheConnection
	implements ServiceConnection
{
	final Radio743 radio;

	Radio743CacheConnection(Radio743 radio) {
		this.radio = radio;
	}

	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		// Binder object conversion to AudioCacheService.
		radio.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
		radio.cacheServiceBound = true;
		
		// Queue an asynchronous load of the disk cache.
		radio.audioCacheService.queueLoad("Radio743_cache.dat");

		Radio743.getTag();
	}
	
	public final void onServiceDisconnected(ComponentName className)
	{
		radio.cacheServiceBound = false;
		radio.stopSyncingCacheWithPlaylist();
		Radio743.getTag();
	}
}
