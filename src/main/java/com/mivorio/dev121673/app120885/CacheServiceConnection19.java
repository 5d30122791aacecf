package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the audio cache service; obtains the AudioCacheService object from the passed IBinder.
 */
final class CacheServiceConnection19 implements ServiceConnection
{
    final Radio752    activity;

    CacheServiceConnection19(Radio752
            activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * The binder must be a ServiceBinder. cacheServiceBound is set before the cache file load is
     * queued.
     */
    public final void onServiceConnected(ComponentName className, IBinder iService)
    {
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) iService).getService();
        activity.cacheServiceBound = true;
        activity.audioCacheService.queueLoad("Radio752_cache.dat");
        Radio752.getPlaybackMode();
    }

    /**
     * On disconnect cacheServiceBound is cleared. audioCacheService is not reset to null here.
     */
    public final void onServiceDisconnected(ComponentName name)
    {
        activity.cacheServiceBound = false;
        activity.onCacheServiceLost();
        Radio752.getPlaybackMode();
    }
}
