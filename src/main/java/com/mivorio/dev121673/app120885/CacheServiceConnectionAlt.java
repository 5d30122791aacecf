/*
 * Holds the activity's link to the cache service. On connect it stores the service, sets
 * cacheBound and queues loading of Radio779_cache.dat. On disconnect it clears cacheBound and
 * releases the activity's audio state.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt
implements ServiceConnection {
   final Radio779 radio;

   CacheServiceConnectionAlt(Radio779 radio) {
      this.radio = radio;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder binder) {
      // Throws ClassCastException unless the binder is a ServiceBinder wrapping an
      // AudioCacheService.
      this.radio.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
      this.radio.cacheBound = true;
      this.radio.audioCacheService.queueLoad("Radio779_cache.dat");
      Radio779.playlistFileName();
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      this.radio.cacheBound = false;
      Radio779.releaseAudioState(this.radio);
      Radio779.playlistFileName();
   }
}
