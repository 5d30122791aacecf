package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds Radio735 to the cache service and keeps cacheServiceBound in step with the binding.
 */
final class Radio735CacheServiceConnection implements ServiceConnection
{
	final Radio735 radio;

	Radio735CacheServiceConnection( final Radio735 radio )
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

		// Raised before the cache file load is queued, so cacheServiceBound does not mean loaded.
		this.radio.cacheServiceBound = true;

		// Ensure cache is loaded
		this.radio.audioCacheService.queueLoad( "Radio735_cache.dat" );

		Radio735.getSelectedIndex();
	}

	@Override
	public final void onServiceDisconnected( final ComponentName name )
	{
		// This is called when the connection with the service has been
		// unexpectedly disconnected.
		this.radio.cacheServiceBound = false;
		// Clears cached state that depended on the lost service.
		this.radio.resetCacheState();
		Radio735.getSelectedIndex();
	}
}
