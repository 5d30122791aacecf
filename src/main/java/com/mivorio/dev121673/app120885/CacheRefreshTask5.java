/*
 * Reconciles, on a background thread, the cache service's per-URI marks with the activity's
 * playlist. It clears pinned marks, starts queued downloads and sets the current item's state from
 * the audio service. doInBackground returns whether any mark changed. onPostExecute then runs on
 * the UI thread and refreshes the list only for an uncancelled task with changes. The radio field
 * must be assigned before the task executes, since every step dereferences it.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache item states in line with the playlist and the playing track.
final class CacheRefreshTask5
extends AsyncTask {
   Radio778 radio;

   @Override
   protected final Object doInBackground(Object[] params) {
      boolean changed;
      if(this.radio.playlist != null && this.radio.audioCacheService != null) {
         boolean cachingEnabled = CacheSettings.isKeepPinned();
         boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
         if(this.radio.audioService != null) {
            // Only when the service holds this same playlist can an item be current. Otherwise
            // currentItem is AudioItem.empty(), and the isCurrent test below is guarded by
            // samePlaylist anyway.
            boolean samePlaylist = this.radio.playlist.matches(this.radio.audioService.getPlaylist());
            AudioItem currentItem = samePlaylist ? this.radio.audioService.getCurrentItem() : AudioItem.empty();
            int count = this.radio.playlist.size();
            changed = false;

            // isCancelled is checked before each item, so a cancelled task stops partway. In that
            // case only the items already visited have been changed.
            for(int i = 0; i < count && !this.isCancelled(); ++i) {
               AudioItem item = this.radio.playlist.getItem(i);
               if(item != null) {
                  String uri = item.getUri();
                  boolean isCurrent = item.isSameAs(currentItem);
                  if(this.radio.audioCacheService.isCached(uri)) {
                     CacheItem cacheItem = this.radio.audioCacheService.getCacheItem(uri);
                     // The cached mark is cleared when keeping is off or the item's file is not
                     // on disk.
                     if(cacheItem.isPinned() && (!cachingEnabled || !this.radio.isCached(uri))) {
                        this.radio.audioCacheService.setPinned(uri, false);
                        changed = true;
                     }

                     CacheState state = cacheItem.getState();
                     // A queued item is downloaded only if auto-download is on, the item is
                     // downloadable and its track type is not local. Starting a download does not
                     // set changed, so it alone triggers no list refresh.
                     if(autoDownload && state == CacheState.QUEUED) {
                        if(item.isDownloadable() && !item.getTrackType().isLocal()) {
                           this.radio.audioCacheService.download(item.getUri(), false, false);
                        }
                     } else if((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                        this.radio.audioCacheService.setState(uri, CacheState.STOPPED);
                        changed = true;
                     }
                  }

                  // The current item's state follows the player whether or not isCached() matched.
                  // A stopped player leaves it as it is.
                  if(samePlaylist && isCurrent) {
                     // Streaming is tested before plain playing, so a playing stream is marked
                     // STREAMING rather than PLAYING.
                     if(this.radio.audioService.isPlaying()) {
                        if(this.radio.audioService.isStreaming()) {
                           this.radio.audioCacheService.setState(uri, CacheState.STREAMING);
                           changed = true;
                        } else {
                           this.radio.audioCacheService.setState(uri, CacheState.PLAYING);
                           changed = true;
                        }
                     } else if(this.radio.audioService.isPaused()) {
                        this.radio.audioCacheService.setState(uri, CacheState.PAUSED);
                        changed = true;
                     }
                  }
               }
            }
         } else {
            // Without an audio service there is no current item. States are left alone, and only
            // the pinned mark is cleared, by the same rule as above.
            int count = this.radio.playlist.size();
            changed = false;

            for(int i = 0; i < count && !this.isCancelled(); ++i) {
               AudioItem item = this.radio.playlist.getItem(i);
               if(item != null) {
                  String uri = item.getUri();
                  if(this.radio.audioCacheService.isCached(uri) && this.radio.audioCacheService.getCacheItem(uri).isPinned()
                        && (!cachingEnabled || !this.radio.isCached(uri))) {
                     this.radio.audioCacheService.setPinned(uri, false);
                     changed = true;
                  }
               }
            }
         }
      } else {
         if(this.radio.playlist != null) {
            AudioCacheService service = this.radio.audioCacheService;
         }

         // With no playlist or no cache service there is nothing to reconcile, and the result is
         // false.
         changed = false;
      }

      return new Boolean(changed);
   }

   @Override
   protected final void onCancelled() {}

   @Override
   protected final void onPostExecute(Object result) {
      Boolean changed = (Boolean)result;
      // Cancellation is checked again because it can happen after doInBackground returns. The
      // adapter is notified only when some mark actually changed.
      if(!this.isCancelled() && changed.booleanValue()) {
         BaseAdapter adapter = (BaseAdapter)this.radio.getListAdapter();
         if(adapter != null) {
            adapter.notifyDataSetChanged();
         }
      }

   }
}
