/*
 * Tracks the cache service binding for Radio729. On connect it takes the service from the binder,
 * which must be a ServiceBinder, marks it bound and queues a load of the activity's own cache
 * file. On disconnect it clears the flag and lets the activity react.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RadioCacheConnection implements ServiceConnection {
    private final Radio729 radio;

    RadioCacheConnection(Radio729 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        radio.cacheBound = true;
        radio.audioCacheService.queueLoad("Radio729_cache.dat");
        Radio729.getSelectedPosition();
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        radio.cacheBound = false;
        radio.onCacheServiceUnbound();
        Radio729.getSelectedPosition();
    }
}
