package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio754CacheConnection implements ServiceConnection
{
  Radio754CacheConnection(Radio754 parent)
  {
    this.radio = parent;
  }

  final Radio754 radio;


  /**
   * Stores the bound cache service and flags a refresh as pending, then queues loading this
   * screen's own cache file.
   */
  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    this.radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
    this.radio.pendingRefresh = true;
    this.radio.audioCacheService.queueLoad("Radio754_cache.dat");
    Radio754.getServiceKey();
  }


  /**
   * Drops the pending flag and stops the list refresh once the service is lost.
   */
  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    this.radio.pendingRefresh = false;
    Radio754.stopCacheListRefresh(this.radio);
    Radio754.getServiceKey();
  }
}
