/*
 * Tracks the cache service binding: on connect it stores the service, sets cacheReady and queues
 * loading of the saved cache file; on disconnect it clears cacheReady and resets cache state.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio770CacheServiceConnection implements ServiceConnection {

    private final Radio770 radio;

    Radio770CacheServiceConnection(Radio770 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        radio.cacheReady = true;
        radio.audioCacheService.queueLoad("Radio770_cache.dat");
        Radio770.getStartIndex();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // The audioCacheService reference stays set; only cacheReady and resetCacheState record
        // the loss.
        radio.cacheReady = false;
        Radio770.resetCacheState(radio);
        Radio770.getStartIndex();
    }
}
