package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio753CacheConnection implements ServiceConnection
{
  Radio753CacheConnection(Radio753 parent)
  {
    this.radio = parent;
  }

  final Radio753 radio;


  /**
   * Stores the bound cache service and sets cacheServiceBound, then queues loading this
   * screen's own cache file.
   */
  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    this.radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
    this.radio.cacheServiceBound = true;
    this.radio.audioCacheService.queueLoad("Radio753_cache.dat");
    Radio753.getServiceKey();
  }


  /**
   * Clears cacheServiceBound and stops the list refresh once the service is lost.
   */
  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    this.radio.cacheServiceBound = false;
    Radio753.stopCacheListRefresh(this.radio);
    Radio753.getServiceKey();
  }
}
