package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio762CacheConnection implements ServiceConnection {
    Radio762CacheConnection(Radio762 activity) {
        this.owner = activity;
    }

    /**
     * Sets cacheServiceBound and queues loading of this screen's own cache file once the cache
     * service binds.
     */
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        this.owner.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        this.owner.cacheServiceBound = true;
        this.owner.audioCacheService.queueLoad("Radio762_cache.dat");
        Radio762.currentPlaylistKey();
    }

    /**
     * cacheServiceBound drops to false before the cached state is cleared on disconnect.
     */
    public final void onServiceDisconnected(ComponentName name) {
        this.owner.cacheServiceBound = false;
        Radio762.clearCacheState(this.owner);
        Radio762.currentPlaylistKey();
    }

    final Radio762 owner;
}
