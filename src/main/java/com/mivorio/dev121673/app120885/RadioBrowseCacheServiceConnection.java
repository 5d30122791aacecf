/*
 * Ties Radio747 to the audio cache service. On connect it takes the service from the binder, marks
 * it bound and queues loading of the Radio747_cache.dat file. On disconnect it clears the bound
 * flag, calls onCacheServiceLost and then getPlaylistFileName.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RadioBrowseCacheServiceConnection implements ServiceConnection {

  final Radio747 activity;

  RadioBrowseCacheServiceConnection(Radio747 radio747)
  {
    activity = radio747;
  }

  public final void onServiceConnected(ComponentName pName, IBinder pService)
  {
    // The binder must be a ServiceBinder that wraps an AudioCacheService; any other binder throws
    // a ClassCastException.
    activity.audioCacheService = (AudioCacheService) ((ServiceBinder)pService).getService();
    activity.cacheServiceBound = true;
    activity.audioCacheService.queueLoad("Radio747_cache.dat");
    activity.getPlaylistFileName();
  }

  public final void onServiceDisconnected(ComponentName name) {
    // On loss cacheServiceBound is cleared before onCacheServiceLost runs.
    activity.cacheServiceBound = false;
    Radio747.onCacheServiceLost(activity);
    activity.getPlaylistFileName();
  }
}
