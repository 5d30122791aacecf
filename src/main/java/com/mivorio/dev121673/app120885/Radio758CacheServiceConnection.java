/*
 * On connect, stores the cache service, sets cacheBound and queues a load of Radio758_cache.dat.
 * On disconnect, clears cacheBound and lets Radio758.handleCacheDisconnect react.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio758CacheServiceConnection implements ServiceConnection {
    final Radio758 radio;

    Radio758CacheServiceConnection(Radio758 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        radio.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        radio.cacheBound = true;
        // The load is queued on every connect, including reconnects after a disconnect.
        radio.audioCacheService.queueLoad("Radio758_cache.dat");
        Radio758 radio1 = radio;
        Radio758.getCurrentIndex();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        radio.cacheBound = false;
        Radio758.handleCacheDisconnect(radio);
        Radio758 radio1 = radio;
        Radio758.getCurrentIndex();
    }
}
