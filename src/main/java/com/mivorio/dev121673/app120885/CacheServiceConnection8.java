/*
 * Holds the activity's link to the cache service. On connect it stores the service, sets
 * cacheServiceBound and queues loading of Radio778_cache.dat. On disconnect it clears the flag and
 * releases the activity's audio state.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection8
implements ServiceConnection {
   final Radio778 radio;

   CacheServiceConnection8(Radio778 radio) {
      this.radio = radio;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder binder) {
      // The binder must be a ServiceBinder whose service is an AudioCacheService, or this cast
      // throws ClassCastException.
      this.radio.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
      this.radio.cacheServiceBound = true;
      this.radio.audioCacheService.queueLoad("Radio778_cache.dat");
      Radio778.getPlaybackMode();
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      this.radio.cacheServiceBound = false;
      Radio778.releaseAudioState(this.radio);
      Radio778.getPlaybackMode();
   }
}
