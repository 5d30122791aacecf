package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio769CacheServiceConnection implements ServiceConnection {
    private final Radio769 radio;

    Radio769CacheServiceConnection(Radio769 radio) {
        this.radio = radio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Assumes a ServiceBinder. cacheServiceBound is set before the cache file load is queued, and a
        // disconnect clears it again.
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        radio.cacheServiceBound = true;
        radio.audioCacheService.queueLoad("Radio769_cache.dat");
        Radio769.getDefaultPlaybackMode();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        radio.cacheServiceBound = false;
        Radio769.onCacheDisconnected(radio);
        Radio769.getDefaultPlaybackMode();
    }
}
