/*
 * Tracks the cache service binding for Radio771. On connect it stores the service, marks it bound
 * and queues loading of the screen's cache file. On disconnect it clears the flag and calls the
 * screen's disconnect handler.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection5
  implements ServiceConnection
{
  final Radio771 radio;

  CacheServiceConnection5(Radio771 r)
  {
    this.radio = r;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    this.radio.audioCacheService = ((AudioCacheService)((ServiceBinder)service).getService());
    this.radio.cacheServiceBound = true;
    this.radio.audioCacheService.queueLoad("Radio771_cache.dat");

    Radio771.getPlaybackPosition();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    this.radio.cacheServiceBound = false;

    Radio771.handleCacheDisconnect(this.radio);

    Radio771.getPlaybackPosition();
  }
}
