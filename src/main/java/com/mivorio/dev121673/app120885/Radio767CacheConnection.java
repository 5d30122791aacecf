/*
 * Tracks the cache service binding. On connect it stores the service, marks it bound, queues this
 * screen's cache file for loading and resyncs the cache state. On disconnect it reverses those
 * steps and resyncs again.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio767CacheConnection
    implements ServiceConnection
{
    final Radio767 radio;

    Radio767CacheConnection(Radio767 radio)
    {
        this.radio = radio;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        radio.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        // cacheServiceBound is set here, when the cache service binds, not by the player connection.
        radio.cacheServiceBound = true;
        // The load is queued before syncCacheData, which then runs against the service that was
        // just bound.
        radio.audioCacheService.queueLoad("Radio767_cache.dat");
        radio.syncCacheData();
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        radio.cacheServiceBound = false;
        // Callbacks are unregistered while audioCacheService is still set. Only then is the
        // reference nulled and the sync run without a cache service.
        radio.unregisterCacheCallbacks();
        radio.audioCacheService = null;
        radio.syncCacheData();
    }
}
