/*
 * Connects the Radio757 activity to the audio cache service. On connect it stores the service
 * taken from the binder, marks it bound and queues a load of the Radio757 cache file. On
 * disconnect it clears the mark and passes the activity to handleCacheDisconnect.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltCacheConnection implements ServiceConnection
  {
    final Radio757 radio;

    AltCacheConnection(Radio757 radio)
    {
      this.radio = radio;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
      // The binder is cast to ServiceBinder, so a binder of any other type throws
      // ClassCastException here.
      radio.audioCacheService = ((AudioCacheService)((ServiceBinder)binder).getService());
      // cacheServiceBound tracks this cache binding.
      radio.cacheServiceBound = true;
      radio.audioCacheService.queueLoad("Radio757_cache.dat");
      Radio757.getCurrentIndex();
    }

    public final void onServiceDisconnected(ComponentName name)
    {
      radio.cacheServiceBound = false;
      Radio757.handleCacheDisconnect(radio);
      Radio757.getCurrentIndex();
    }
  }
