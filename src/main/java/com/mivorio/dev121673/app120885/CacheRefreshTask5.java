package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache item states in line with the playlist and the playing track.
final class CacheRefreshTask5
extends AsyncTask {
   /**
    * This must be set before execute(), because doInBackground reads it without a null check.
    */
   Radio778 radio;

   @Override
   protected final Object doInBackground(Object[] params) {
      boolean changed;
      // Without a playlist or cache service, nothing is touched and false is returned.
      if(this.radio.playlist != null && this.radio.audioCacheService != null) {
         boolean cachingEnabled = CacheSettings.isCachingEnabled();
         boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
         if(this.radio.audioService != null) {
            boolean samePlaylist = this.radio.playlist.isSamePlaylist(this.radio.audioService.getPlaylist());
            // If the service plays another playlist, AudioItem.empty() is used, so no item here
            // matches as current.
            AudioItem currentItem = samePlaylist ? this.radio.audioService.getCurrentItem() : AudioItem.empty();
            int count = this.radio.playlist.size();
            changed = false;

            // Checked on each pass, so cancel() stops the scan early. onCancelled then runs
            // instead of onPostExecute, and the result is not applied.
            for(int i = 0; i < count && !this.isCancelled(); ++i) {
               AudioItem item = this.radio.playlist.getItem(i);
               if(item != null) {
                  String uri = item.getUri();
                  boolean isCurrent = item.isSameItem(currentItem);
                  if(this.radio.audioCacheService.contains(uri)) {
                     CacheItem cacheItem = this.radio.audioCacheService.getItem(uri);
                     // The cached mark is cleared when caching is off or the URI is not in the
                     // current playlist.
                     if(cacheItem.isCached() && (!cachingEnabled || !Radio778.isInCurrentPlaylist(this.radio, uri))) {
                        this.radio.audioCacheService.setCached(uri, false);
                        changed = true;
                     }

                     CacheItemState state = cacheItem.getState();
                     // With auto-download on, queued items start downloading unless their download
                     // is already complete.
                     if(autoDownload && state == CacheItemState.QUEUED) {
                        if(item.isDownloadable() && !item.getDownload().isComplete()) {
                           this.radio.audioCacheService.download(item.getUri(), false, false);
                        }
                     } else if((state == CacheItemState.PLAYING || state == CacheItemState.STREAMING) && (!samePlaylist || !isCurrent)) {
                        // A PLAYING or STREAMING mark on any item other than the service's current
                        // one is reset to STOPPED.
                        this.radio.audioCacheService.setState(uri, CacheItemState.STOPPED);
                        changed = true;
                     }
                  }

                  // The current item's state follows the player whether or not contains() matched.
                  // A stopped player leaves it as it is.
                  if(samePlaylist && isCurrent) {
                     if(this.radio.audioService.isPlaying()) {
                        if(this.radio.audioService.isStreaming()) {
                           this.radio.audioCacheService.setState(uri, CacheItemState.STREAMING);
                           changed = true;
                        } else {
                           this.radio.audioCacheService.setState(uri, CacheItemState.PLAYING);
                           changed = true;
                        }
                     } else if(this.radio.audioService.isPaused()) {
                        this.radio.audioCacheService.setState(uri, CacheItemState.PAUSED);
                        changed = true;
                     }
                  }
               }
            }
         } else {
            // Without the playback service, only stale cached marks are cleared and play states
            // are left alone.
            int count = this.radio.playlist.size();
            changed = false;

            for(int i = 0; i < count && !this.isCancelled(); ++i) {
               AudioItem item = this.radio.playlist.getItem(i);
               if(item != null) {
                  String uri = item.getUri();
                  if(this.radio.audioCacheService.contains(uri) && this.radio.audioCacheService.getItem(uri).isCached()
                        && (!cachingEnabled || !Radio778.isInCurrentPlaylist(this.radio, uri))) {
                     this.radio.audioCacheService.setCached(uri, false);
                     changed = true;
                  }
               }
            }
         }
      } else {
         if(this.radio.playlist != null) {
            AudioCacheService service = this.radio.audioCacheService;
         }

         changed = false;
      }

      return new Boolean(changed);
   }

   @Override
   protected final void onCancelled() {}

   @Override
   protected final void onPostExecute(Object result) {
      Boolean changed = (Boolean)result;
      // The adapter is refreshed only when some state changed.
      if(!this.isCancelled() && changed.booleanValue()) {
         BaseAdapter adapter = (BaseAdapter)this.radio.getListAdapter();
         if(adapter != null) {
            adapter.notifyDataSetChanged();
         }
      }

   }
}
