/*
 * Tracks the cache service binding for a Radio751 screen: connecting stores the service, sets the
 * bound flag and queues a load of the screen's cache file, while disconnecting clears the flag and
 * the screen's cache state.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection751 implements ServiceConnection
{
	final Radio751 radio;
	
	CacheServiceConnection751(Radio751 rad)
	{
		radio = rad;
	}
	
	public void onServiceConnected(
		ComponentName className, IBinder service)
	{
		radio.audioCacheService = 
			(AudioCacheService) ((ServiceBinder) service).getService();
		radio.cacheServiceBound = true;
		radio.audioCacheService.queueLoad("Radio751_cache.dat");
		
		Radio751.getPlaylist();
	}
	
	public void onServiceDisconnected(ComponentName arg0)
	{
		radio.cacheServiceBound = false;
		Radio751.clearCacheState(radio);
		
		Radio751.getPlaylist();
	}
}
