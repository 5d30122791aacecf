/*
 * Applies the cache loader's result broadcasts to the shared state of the AudioCacheService given
 * to the constructor. Each of the three actions is acted on only when its FILENAME extra equals
 * service.loadFileName, so a reply for a load that has since been replaced is dropped. A
 * successful load swaps in the parcelled cache map, re-attaches a listener to it and re-broadcasts
 * the result. Every handled outcome then clears loading and loadFileName, so a later startLoad for
 * the same name is not skipped.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * BroadcastReceiver listening for completed actions or errors during cache loading.
 * 
 *
 */
public class AudioCacheLoaderReceiver extends BroadcastReceiver {

  final AudioCacheService service;
  
  public AudioCacheLoaderReceiver(AudioCacheService service) {
    this.service = service;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    
    String action = intent.getAction();
    
    if ("com.mivorio.dev121673.app120885.AudioCacheLoader.broadcast.LOADED".equals(action)) {
      
      String filename = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.FILENAME");
      
      if (filename != null) {
        // A missing FILENAME extra or a name that differs from the load in flight falls through to
        // the empty else branches with no state change.
        if (filename.equals(service.loadFileName)) {
          
          service.loadedFileName = filename;
          
          // The service's whole cache is replaced by the map the loader sent back. The cast
          // requires that extra to be an AudioCacheMap.
          service.cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev121673.app120885.extra.AUDIO_CACHE");
          
          // A pending name equal to the file just loaded needs no further load, so it is reset to
          // the empty "no pending load" value.
          if (filename.equals(service.pendingFileName)) {
            service.pendingFileName = "";
          }
          
          // must set listener whenever object is replaced
          service.cache.addCacheListener(new CacheLoadForwarder(this));
          
          // The result is re-sent under the service's own LOADED action before the load flags are
          // reset.
          service.broadcastLoaded(filename);
          
          service.loading = false;
          service.loadFileName = "";
          
          
        } else {
          
          // do not process out-of-date broadcast
          
        }
      }
      
    } else if ("com.mivorio.dev121673.app120885.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
      
      final String filename = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.FILENAME");
      
      if (filename != null) {
        if (filename.equals(service.loadFileName)) {
          
          // Cancellation leaves the current cache and loadedFileName untouched. It only reports
          // the outcome and ends the load.
          service.broadcastCancelled(filename);
          
          service.loading = false;
          service.loadFileName = "";
          
          
        } else {

          // do not process out-of-date broadcast
          
        }

      }

    } else if ("com.mivorio.dev121673.app120885.AudioCacheLoader.broadcast.ERROR".equals(action)) {

      final String filename = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.FILENAME");

      if (filename != null) {
        if (filename.equals(service.loadFileName)) {
          
          // The error broadcast carries no file name, unlike the loaded and cancelled broadcasts.
          service.broadcastError();
          
          service.loading = false;
          service.loadFileName = "";
          
          
        } else {

          // do not process out-of-date broadcast

        }
      }
      
    }
    
  }

}
