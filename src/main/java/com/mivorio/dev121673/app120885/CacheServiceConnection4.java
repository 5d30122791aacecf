package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection4 implements ServiceConnection {
    private final Radio768 radio;

    CacheServiceConnection4(Radio768 radio) {
        this.radio = radio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Assumes a ServiceBinder. cacheServiceBound is set before the cache file load is queued,
        // and a disconnect clears it again.
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        radio.cacheServiceBound = true;
        radio.audioCacheService.queueLoad("Radio768_cache.dat");
        Radio768.getDefaultPlaybackMode();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        radio.cacheServiceBound = false;
        Radio768.onCacheDisconnected(radio);
        Radio768.getDefaultPlaybackMode();
    }
}
