package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connecting sets the bound flag and queues a load of Radio745_cache.dat. Disconnecting clears
 * the flag and drops the binding.
 */
final class CacheServiceConnection17
        implements ServiceConnection {

    CacheServiceConnection17(Radio745 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        activity.cacheServiceBound = true;
        activity.audioCacheService.queueLoad("Radio745_cache.dat");
        Radio745.defaultStreamId();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.cacheServiceBound = false;
        Radio745.clearCacheBinding(activity);
        Radio745.defaultStreamId();
    }

    final Radio745 activity;
}
