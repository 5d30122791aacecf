/*
 * Tracks the cache service binding for a Radio750 screen: connecting stores the service, sets the
 * bound flag and queues a load of the screen's cache file, while disconnecting clears the flag and
 * the screen's cache state.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection750 implements ServiceConnection
{
	final Radio750 radio;
	
	CacheServiceConnection750(Radio750 rad)
	{
		radio = rad;
	}
	
	public void onServiceConnected(
		ComponentName className, IBinder service)
	{
		radio.audioCacheService = 
			(AudioCacheService) ((ServiceBinder) service).getService();
		radio.cacheServiceBound = true;
		radio.audioCacheService.queueLoad("Radio750_cache.dat");
		
		Radio750.getSavedPosition();
	}
	
	public void onServiceDisconnected(ComponentName arg0)
	{
		radio.cacheServiceBound = false;
		Radio750.clearCacheState(radio);
		
		Radio750.getSavedPosition();
	}
}
