/*
 * Tracks the Radio774 screen's binding to the cache service. On connect it stores the service,
 * sets cacheBound and queues a load of the screen's cache file; on disconnect it clears cacheBound
 * and calls handleCacheDisconnect.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection7 implements ServiceConnection {
   final Radio774 radio;

   CacheServiceConnection7(Radio774 radio) {
      this.radio = radio;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder binder) {
      // The binder must be a ServiceBinder, or this cast throws.
      this.radio.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
      this.radio.cacheBound = true;
      this.radio.audioCacheService.queueLoad("Radio774_cache.dat");
      Radio774.getDefaultPlaylistMode();
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      this.radio.cacheBound = false;
      Radio774.handleCacheDisconnect(this.radio);
      Radio774.getDefaultPlaylistMode();
   }
}
