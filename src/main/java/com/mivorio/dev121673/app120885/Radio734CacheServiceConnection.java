package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds Radio734 to the audio cache service and keeps cacheServiceBound in step with the binding.
 */
final class Radio734CacheServiceConnection implements ServiceConnection
{
	final Radio734 radio;

	Radio734CacheServiceConnection( final Radio734 radio )
	{
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected( final ComponentName name, final IBinder service )
	{
		// This is called when the connection with the service has been
		// established, giving us the service object we can use to
		// interact with the service.
		this.radio.audioCacheService = ( AudioCacheService )( ( ServiceBinder )service ).getService();

		// The flag is raised before the cache file load is queued, so readers may see the service
		// as ready while the load is still pending.
		this.radio.cacheServiceBound = true;

		// Ensure cache is loaded
		this.radio.audioCacheService.queueLoad( "Radio734_cache.dat" );
		Radio734.getPlaybackRequest();
	}

	@Override
	public final void onServiceDisconnected( final ComponentName name )
	{
		// This is called when the connection with the service has been
		// unexpectedly disconnected.
		this.radio.cacheServiceBound = false;
		// Clears cached state that depended on the lost service.
		this.radio.resetCacheState();
		Radio734.getPlaybackRequest();
	}
}
