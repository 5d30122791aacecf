/*
 * Tracks the cache service binding for the Radio760 screen. On connect it stores the service,
 * marks it bound and queues this screen's own cache file for loading. On disconnect it clears the
 * bound flag and then the cached state.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio760CacheConnection implements ServiceConnection {
    Radio760CacheConnection(Radio760 activity) {
        this.owner = activity;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder) {
        this.owner.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        this.owner.cacheServiceBound = true;
        // The file name is fixed per screen, so each screen type loads its own cache file.
        this.owner.audioCacheService.queueLoad("Radio760_cache.dat");
        Radio760.currentPlaylistKey();
    }

    public final void onServiceDisconnected(ComponentName name) {
        // The flag drops before clearCacheState runs, and the stored service reference is not
        // touched here.
        this.owner.cacheServiceBound = false;
        Radio760.clearCacheState(this.owner);
        Radio760.currentPlaylistKey();
    }

    final Radio760 owner;
}
