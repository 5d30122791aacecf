/*
 * Gives the bound cache service to the Radio775 screen and queues loading of the screen's cache
 * data file; on disconnect, the screen's service is detached.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service to a Radio775 screen. cacheServiceBound follows the binding: true on
 * connect, false on disconnect.
 */
final class Radio775CacheConnection implements ServiceConnection {
    final Radio775 radio;

    Radio775CacheConnection(Radio775 radio) {
        this.radio = radio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder has to be a ServiceBinder whose service is an AudioCacheService, or these
        // casts throw ClassCastException.
        radio.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        radio.cacheServiceBound = true;

        radio.audioCacheService.queueLoad("Radio775_cache.dat");
        Radio775.getDefaultPlaylistMode();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        radio.cacheServiceBound = false;
        Radio775.detachService(radio);
        Radio775.getDefaultPlaylistMode();
    }
}
