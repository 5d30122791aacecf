/*
 * Connects the Radio756 activity to the audio cache service. On connect it stores the service from
 * the binder, sets cacheServiceBound and queues a load of the Radio756 cache file. On disconnect
 * it clears the flag and calls onCacheServiceLost.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnection implements ServiceConnection {
    final Radio756 radio;
    
    CacheConnection(Radio756 radio) {
        super();
        this.radio = radio;
        return;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        radio.audioCacheService = (AudioCacheService) ( (ServiceBinder) service ).getService();
        radio.cacheServiceBound = true;
        radio.audioCacheService.queueLoad( "Radio756_cache.dat" );
        Radio756.getPlaybackMode();
    }

    public final void onServiceDisconnected(ComponentName name) {
        radio.cacheServiceBound = false;
        radio.onCacheServiceLost();
        Radio756.getPlaybackMode();
    }
}
