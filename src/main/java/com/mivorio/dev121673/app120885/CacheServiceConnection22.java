/*
 * Tracks the cache service binding for Radio772. On connect it stores the service, marks it bound
 * and queues loading of the screen's cache file. On disconnect it clears the flag and calls the
 * screen's disconnect handler.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection22
  implements ServiceConnection
{
  final Radio772 radio;

  CacheServiceConnection22(Radio772 r)
  {
    this.radio = r;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    this.radio.audioCacheService = ((AudioCacheService)((ServiceBinder)service).getService());
    this.radio.cacheServiceBound = true;
    this.radio.audioCacheService.queueLoad("Radio772_cache.dat");

    Radio772.getPlaybackPosition();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    this.radio.cacheServiceBound = false;

    Radio772.handleCacheDisconnect(this.radio);

    Radio772.getPlaybackPosition();
  }
}
