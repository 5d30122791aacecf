/*
 * Applies the cache saver's result broadcasts to the AudioCacheService given to the constructor.
 * Each action is handled only when its FILENAME extra equals service.saveFileName. On saved,
 * cancelled and error alike, it reports the outcome, clears saving and saveFileName, and then
 * starts any load parked in pendingFileName. This is how the save-then-load sequence begun by
 * queueLoad finishes.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * BroadcastReceiver listening for completed actions or errors during cache saving.
 * 
 *
 */
public class AudioCacheSaverReceiver extends BroadcastReceiver {

  final AudioCacheService service;
  
  public AudioCacheSaverReceiver(AudioCacheService service) {
    this.service = service;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    
    String action = intent.getAction();
    
    if ("com.mivorio.dev121673.app120885.AudioCacheSaver.broadcast.SAVED".equals(action)) {
    

      String filename = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.FILENAME");
      
      if (filename != null) {
        // A name that differs from the save in flight, or a missing name, is ignored so that a
        // stale reply cannot end a newer save.
        if (filename.equals(service.saveFileName)) {
                  
          
          service.broadcastSaved(filename);
          
          service.saving = false;
          // Resetting saveFileName to "" lets a later startSave for the same file pass its
          // not-equal check.
          service.saveFileName = "";
          
          if (service.pendingFileName != null && service.pendingFileName.length() > 0) {
            // Example: with "a.dat" loaded, queueLoad("b.dat") sets pendingFileName to "b.dat" and
            // saves "a.dat". When SAVED for "a.dat" arrives here, startLoad("b.dat") runs.
            // startLoad clears a matching pending name only when it starts a load, so the reset
            // below also covers the case where "b.dat" was already loading.
            service.startLoad(service.pendingFileName);
          
            service.pendingFileName = "";
          }
      
        } else {
          
          // not the current save operation
          
        }
      }
      
    } else if ("com.mivorio.dev121673.app120885.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
      
      final String filename = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.FILENAME");
      
      if (filename != null) {
        if (filename.equals(service.saveFileName)) {
          
          service.broadcastCancelled(filename);
          
          service.saving = false;
          service.saveFileName = "";
          
          if (service.pendingFileName != null && service.pendingFileName.length() > 0) {
            // The queued load still runs after a cancelled save.
            service.startLoad(service.pendingFileName);
          
            service.pendingFileName = "";
          }
      
        } else {

          // not the current save operation
          
        }
        
      }
      
    } else if ("com.mivorio.dev121673.app120885.AudioCacheSaver.broadcast.ERROR".equals(action)) {

      final String filename = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.FILENAME");

      if (filename != null) {
        if (filename.equals(service.saveFileName)) {

          service.broadcastError();
          
          service.saving = false;
          service.saveFileName = "";
          
          if (service.pendingFileName != null && service.pendingFileName.length() > 0) {
            // The queued load also runs after a failed save, so the requested file is opened even
            // though the old cache may not have been written.
            service.startLoad(service.pendingFileName);
          
            service.pendingFileName = "";
          }
      
        } else {

          // not the current save operation

        }
      }
      
    }
    
  }
  
}
