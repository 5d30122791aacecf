/*
 * Ties Radio746 to the audio cache service. On connect it takes the service from the binder, marks
 * it bound and queues loading of the Radio746_cache.dat file. On disconnect it clears the bound
 * flag and hands off to onCacheServiceLost. Both paths end by calling getPlaylistFileName.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerCacheServiceConnection implements ServiceConnection {

  final Radio746 activity;

  PlayerCacheServiceConnection(Radio746 radio746)
  {
    activity = radio746;
  }

  public final void onServiceConnected(ComponentName pName, IBinder pService)
  {
    // The binder must be a ServiceBinder that wraps an AudioCacheService; any other binder throws
    // a ClassCastException here.
    activity.audioCacheService = (AudioCacheService) ((ServiceBinder)pService).getService();
    activity.cacheServiceBound = true;
    activity.audioCacheService.queueLoad("Radio746_cache.dat");
    activity.getPlaylistFileName();
  }

  public final void onServiceDisconnected(ComponentName name) {
    activity.cacheServiceBound = false;
    Radio746.onCacheServiceLost(activity);
    activity.getPlaylistFileName();
  }
}
