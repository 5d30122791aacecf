package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service. cacheServiceBound is true while bound and false after disconnect, when the
 * service is then detached.
 */
final class Radio776CacheConnection implements ServiceConnection {
    final Radio776 radio;

    Radio776CacheConnection(Radio776 radio) {
        this.radio = radio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        radio.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        radio.cacheServiceBound = true;

        // Uses a file name separate from Radio775's cache file.
        radio.audioCacheService.queueLoad("Radio776_cache.dat");
        Radio776.getSavedPosition();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        radio.cacheServiceBound = false;
        Radio776.detachService(radio);
        Radio776.getSavedPosition();
    }
}
