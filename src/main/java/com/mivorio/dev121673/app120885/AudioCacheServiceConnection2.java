/*
 * Binds the activity to the audio cache service and keeps its bound flag in step with the
 * connection. On connect it stores the service and queues a load of the cache data file. On
 * disconnect it stops the running sync.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheServiceConnection2 implements ServiceConnection {
  final Radio755 activity;

  AudioCacheServiceConnection2(Radio755 activity) {
    this.activity = activity;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder) {
    activity.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
    activity.cacheServiceBound = true;
    // The load is only queued once the service reference is stored, because queueLoad is called
    // through that field.
    activity.audioCacheService.queueLoad("Radio755_cache.dat");
    activity.getSaveIndex();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    activity.cacheServiceBound = false;
    // cancelSync runs after the flag is cleared, so the sync cannot go on using a service that is
    // gone.
    activity.cancelSync();
    activity.getSaveIndex();
  }
}
