package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * cacheServiceBound is true only while the cache service is bound. Each connect queues loading of this
 * activity's cache file.
 */
final class Radio738CacheConnection implements ServiceConnection
{
	Radio738CacheConnection(Radio738 radio)
	{
		this.radio = radio;
	}
	
	@Override public final void onServiceConnected(ComponentName name, IBinder service)
	{		
		radio.audioCacheService = ((ServiceBinder<AudioCacheService>)service).getService();
		radio.cacheServiceBound = true;
		radio.audioCacheService.queueLoad("Radio738_cache.dat");
	}
	
	@Override public final void onServiceDisconnected(ComponentName name)
	{		
		radio.cacheServiceBound = false;
		radio.onCacheDisconnected();
	}
	
	private final Radio738 radio;
}
