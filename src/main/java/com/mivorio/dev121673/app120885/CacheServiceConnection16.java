/*
 * Binds the activity to the audio cache service: on connect it stores the service, marks the cache
 * available and queues a load of the cache file; on disconnect it clears availability and the
 * cache state.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection16 implements ServiceConnection {

    final Radio742 radio;

    CacheServiceConnection16(final Radio742 radio) {
        this.radio = radio;
    }


    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {

        // Cast the IBinder and get the AudioCacheService instance
        ServiceBinder binder = (ServiceBinder) service;
        // The cast assumes the binder is a ServiceBinder holding an AudioCacheService; any other
        // service object throws ClassCastException here.
        radio.audioCacheService = (AudioCacheService) binder.getService();
        radio.cacheAvailable = true;
        radio.audioCacheService.queueLoad("Radio742_cache.dat");
        Radio742.currentIndex();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        radio.cacheAvailable = false;
        radio.clearCacheState();

        Radio742.currentIndex();
    }
}
