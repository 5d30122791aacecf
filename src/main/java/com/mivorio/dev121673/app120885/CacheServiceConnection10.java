/*
 * Tracks the binding of the audio cache service. On connect it stores the service, sets the bound
 * flag and queues a load of the cache file; on disconnect it clears the flag and notifies the
 * activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection10 implements ServiceConnection {
  final Radio671 radio;

  CacheServiceConnection10(Radio671 radio) {
    this.radio = radio;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service) {
    ServiceBinder binder = (ServiceBinder)service;
    this.radio.audioCacheService = ((AudioCacheService)binder.getService());
    this.radio.cacheServiceBound = true;
    // The file name is fixed, so every connect queues the same cache file.
    this.radio.audioCacheService.queueLoad("Radio671_cache.dat");
    Radio671.getPlaybackMode();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    this.radio.cacheServiceBound = false;
    this.radio.onCacheServiceLost();
    Radio671.getPlaybackMode();
  }
}
