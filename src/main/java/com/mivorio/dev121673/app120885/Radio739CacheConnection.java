/*
 * Tracks the cache service connection. On connect, it stores the AudioCacheService, marks it bound
 * and queues a load of Radio739_cache.dat. On disconnect, it clears the flag and resets the cache
 * view.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio739CacheConnection
implements ServiceConnection
{
	final Radio739 radio;

	Radio739CacheConnection( final Radio739 radio )
	{
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected( final ComponentName name, final IBinder binder )
	{
		// The casts throw unless the binder is a ServiceBinder for an AudioCacheService.
		this.radio.audioCacheService = ((AudioCacheService) ((ServiceBinder) binder).getService());
		// cacheServiceBound tracks the cache service connection, not the audio one.
		this.radio.cacheServiceBound = true;
		this.radio.audioCacheService.queueLoad( "Radio739_cache.dat" );
		Radio739.getPlaylistFileName();
	}

	@Override
	public final void onServiceDisconnected( final ComponentName name )
	{
		this.radio.cacheServiceBound = false;
		Radio739.resetCacheView( this.radio );
		Radio739.getPlaylistFileName();
	}
}
