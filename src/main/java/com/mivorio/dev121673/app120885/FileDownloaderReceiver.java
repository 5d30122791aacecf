/*
 * Turns FileDownloader progress broadcasts into changes to the service's cache entries, then
 * re-broadcasts them under the service's own action names. Every branch needs a non-empty FROM_URI
 * that the cache already knows (isCached), so reports for unknown items are dropped. DOWNLOADING
 * and DOWNLOADED update the state and forward the path. CANCELLED only records the state. ERROR
 * records the state and passes on any message.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * BroadcastReceiver that listens for downloads in progress, completed, cancelled,
 * or aborted with an error.
 * 
 *
 */
public class FileDownloaderReceiver extends BroadcastReceiver {

  final AudioCacheService service;
  
  public FileDownloaderReceiver(AudioCacheService service) {
    this.service = service;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    
    String action = intent.getAction();
    
    // This test stands outside the else-if chain below. Because an intent has one action, at most
    // one branch still runs.
    if ("com.mivorio.dev121673.app120885.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
      
      
      String cacheItem = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.FROM_URI");
      
      if (cacheItem != null && cacheItem.length() > 0) {
        // The cache is read through service.cache directly, not through the service's
        // null-checking CacheStore methods.
        if (service.cache.isCached(cacheItem)) {
          
          String to = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.TO_PATH");
          
          service.cache.setState(cacheItem, CacheState.DOWNLOADING);
          // The service announces the TO_PATH reported by the downloader, which may be null if
          // that extra is missing.
          service.broadcastDownloading(cacheItem, to);

        }
      }
      
    }
    
    if ("com.mivorio.dev121673.app120885.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
      
      String cacheItem = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.FROM_URI");
      
      if (cacheItem != null && cacheItem.length() > 0) {
        if (service.cache.isCached(cacheItem)) {
          
          String to = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.TO_PATH");
      
          // A finished download is pinned before its state becomes DOWNLOADED. The autoplay flag
          // is forwarded from the downloader's intent.
          service.cache.setPinned(cacheItem, true);
          service.cache.setState(cacheItem, CacheState.DOWNLOADED);
          
          
          final boolean play = intent.getBooleanExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
          
          service.broadcastDownloaded(cacheItem, to, play);
          
        }
      }
      
    } else if ("com.mivorio.dev121673.app120885.FileDownloader.broadcast.CANCELLED".equals(action)) {

      String cacheItem = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.FROM_URI");
      
      if (cacheItem != null && cacheItem.length() > 0) {
        if (service.cache.isCached(cacheItem)) {
          
          // Cancellation only updates the entry's state. No broadcast is sent on to the service's
          // listeners.
          service.cache.setState(cacheItem, CacheState.CANCELLED);
          
        }
      }
      
    } else if ("com.mivorio.dev121673.app120885.FileDownloader.broadcast.ERROR".equals(action)) {

      String cacheItem = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.FROM_URI");
      
      if (cacheItem != null && cacheItem.length() > 0) {
        if (service.cache.isCached(cacheItem)) {
          
          service.cache.setState(cacheItem, CacheState.ERROR);

          final String errorMessage = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.ERROR_MESSAGE");
          
          // A non-empty message goes out with the item's URL through broadcastErrorMessage.
          // Otherwise the generic broadcastError is sent with an empty FILE.
          if (errorMessage != null && errorMessage.length() > 0) {
            service.broadcastErrorMessage(cacheItem, errorMessage);
          } else {
            service.broadcastError();
          }
        }
      }
      
    }
    
  }

}
