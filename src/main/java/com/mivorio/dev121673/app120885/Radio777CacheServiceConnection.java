/*
 * Ties the cache service's lifetime to the activity. On connect it stores the service, sets
 * cacheBound and queues a load of the activity's cache data file. On disconnect it clears
 * cacheBound and resets the activity's cache state through Radio777.clearCacheState.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio777CacheServiceConnection implements ServiceConnection {

    final Radio777 activity;

    Radio777CacheServiceConnection(Radio777 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder whose service is an AudioCacheService; otherwise
        // these casts throw ClassCastException.
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.cacheBound = true;
        activity.audioCacheService.queueLoad("Radio777_cache.dat");
        Radio777.getPlaybackMode();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.cacheBound = false;
        Radio777.clearCacheState(activity);
        Radio777.getPlaybackMode();
    }

}
