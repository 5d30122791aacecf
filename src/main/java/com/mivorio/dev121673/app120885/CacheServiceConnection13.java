/*
 * Attaches the cache service to a Radio733 activity. On connect it stores the service, marks it
 * bound and queues loading of the activity's cache data file. On disconnect it clears the bound
 * flag and resets the activity's cache state through Radio733.resetCacheState.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection13 implements ServiceConnection {
    final Radio733 radio;

    CacheServiceConnection13(Radio733 aRadio) {
        radio = aRadio;
    }

    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder service) {
        // Same ServiceBinder cast rule as the audio connection. cacheServiceBound is set before the
        // cache load is queued.
        radio.audioCache = (AudioCacheService) ((ServiceBinder) service).getService();
        radio.cacheServiceBound = true;

        radio.audioCache.queueLoad("Radio733_cache.dat");

        Radio733.getPlaybackRequest();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        radio.cacheServiceBound = false;
        Radio733.resetCacheState(radio);
        Radio733.getPlaybackRequest();
    }
}
