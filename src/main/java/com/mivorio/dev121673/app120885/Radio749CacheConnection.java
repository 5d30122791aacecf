/*
 * Receives the cache service binding for a Radio749 activity, storing the service and the bound
 * flag on it and queueing a load of "Radio749_cache.dat"; on disconnect it clears the flag and
 * hands cleanup to Radio749.clearCacheService.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Implement the Android ServiceConnection interface. */
final class Radio749CacheConnection implements ServiceConnection {
    /** The owning radio */
    final Radio749 radio;

    /** Create a cache service connection for the given activity */
    Radio749CacheConnection(Radio749 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder, or the cast throws ClassCastException.
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        radio.cacheServiceBound = true;
        radio.audioCacheService.queueLoad("Radio749_cache.dat");
        Radio749.getSavedPosition();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        radio.cacheServiceBound = false;
        Radio749.clearCacheService(radio);
        Radio749.getSavedPosition();
    }
}
