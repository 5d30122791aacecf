/*
 * Connects a Radio765 screen to the cache service. On connect it stores the service from the
 * binder, marks it bound and queues loading of the Radio765 cache file. On disconnect it clears
 * the flag and calls onCacheDisconnected.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheServiceConnection implements ServiceConnection {
    final Radio765 radio;

    AudioCacheServiceConnection(Radio765 radio765) {
        radio = radio765;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // The binder must be a ServiceBinder holding an AudioCacheService, or this cast throws
        // before the bound flag is set.
        radio.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        // cacheServiceBound follows the binding and is cleared on disconnect before
        // onCacheDisconnected runs.
        radio.cacheServiceBound = true;
        radio.audioCacheService.queueLoad("Radio765_cache.dat");
        Radio765.getCurrentIndex();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        radio.cacheServiceBound = false;
        radio.onCacheDisconnected();
        Radio765.getCurrentIndex();
    }
}
