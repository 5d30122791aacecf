/*
 * Tracks the binding to the audio cache service for Radio759. On connect it stores the service
 * object, sets cacheServiceBound and queues a load of the cache data file; on disconnect it clears
 * the flag and calls resetCacheState.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
    final Radio759 radio;

    CacheServiceConnection(final Radio759 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        /* Map service binding to audio cache service object */
        this.radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.radio.cacheServiceBound = true;
        this.radio.audioCacheService.queueLoad("Radio759_cache.dat");
        Radio759.currentPlaybackKey();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        // The audioCacheService field itself is not cleared here; any reset beyond the flag
        // happens in resetCacheState.
        this.radio.cacheServiceBound = false;
        Radio759.resetCacheState(this.radio);
        Radio759.currentPlaybackKey();
    }
}
