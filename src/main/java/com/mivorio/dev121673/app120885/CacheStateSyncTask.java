/*
 * Runs in the background for Radio774 and syncs each playlist item's cache entry with the playback
 * service. Pinned entries are unpinned unless keep-pinned is on and isTrackCached accepts the key.
 * Queued entries may start a download when auto-download is on, playing or streaming entries that
 * are no longer current become STOPPED, and the current item is stamped STREAMING, PLAYING or
 * PAUSED. With no service bound only the unpin pass runs. A true result makes onPostExecute tell
 * the list adapter that its data changed.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStateSyncTask extends AsyncTask<Void, Void, Boolean> {
   /**
    * Has to be assigned before execute; doInBackground dereferences it at once, and onPostExecute
    * uses it on the UI thread.
    */
   Radio774 radio;

   @Override
   protected final Boolean doInBackground(Void... params) {
      boolean changed;
      if(this.radio.playlist != null && this.radio.audioCacheService != null) {
         boolean keepPinned = CacheSettings.isKeepPinned();
         boolean queueEnabled = CacheSettings.isAutoDownloadEnabled();
         if(this.radio.audioService != null) {
            boolean samePlaylist = this.radio.playlist.matches(this.radio.audioService.getPlaylist());
            // Since isCurrent is only acted on together with samePlaylist, a service playing
            // another playlist makes no item current.
            AudioItem currentItem = samePlaylist ? this.radio.audioService.getCurrentItem() : AudioItem.empty();
            int size = this.radio.playlist.size();
            changed = false;
            // Cancellation is polled before each item, so a cancel stops work between items, and
            // changed holds whatever was already set.
            for(int i = 0; i < size && !this.isCancelled(); i++) {
               AudioItem item = this.radio.playlist.getItem(i);
               if(item != null) {
                  String key = item.getUri();
                  boolean isCurrent = item.isSameAs(currentItem);
                  if(this.radio.audioCacheService.isCached(key)) {
                     CacheItem cacheItem = this.radio.audioCacheService.getCacheItem(key);
                     // Example: keepPinned false unpins every pinned entry; keepPinned true spares
                     // those isTrackCached reports for the key.
                     if(cacheItem.isPinned() && !(keepPinned && this.radio.isTrackCached(key))) {
                        this.radio.audioCacheService.setPinned(key, false);
                        changed = true;
                     }

                     CacheState state = cacheItem.getState();
                     // A queued item downloads only if it is downloadable and not local. Queued
                     // items skip the stop check.
                     if(queueEnabled && state == CacheState.QUEUED) {
                        if(item.isDownloadable() && !item.getTrackType().isLocal()) {
                           this.radio.audioCacheService.download(item.getUri(), false, false);
                        }
                     } else if((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                        // Example: an item left STREAMING after the service switched to a
                        // different playlist becomes STOPPED here.
                        this.radio.audioCacheService.setState(key, CacheState.STOPPED);
                        changed = true;
                     }
                  }

                  // Also covers keys that are not cached. A service that is neither playing nor
                  // paused writes no state.
                  if(samePlaylist && isCurrent) {
                     if(this.radio.audioService.isPlaying()) {
                        if(this.radio.audioService.isStreaming()) {
                           this.radio.audioCacheService.setState(key, CacheState.STREAMING);
                           changed = true;
                        } else {
                           this.radio.audioCacheService.setState(key, CacheState.PLAYING);
                           changed = true;
                        }
                     } else if(this.radio.audioService.isPaused()) {
                        this.radio.audioCacheService.setState(key, CacheState.PAUSED);
                        changed = true;
                     }
                  }
               }
            }
         } else {
            // No playback service: only the unpin rule is applied, and states and downloads stay
            // untouched.
            int size = this.radio.playlist.size();
            changed = false;
            for(int i = 0; i < size && !this.isCancelled(); i++) {
               AudioItem item = this.radio.playlist.getItem(i);
               if(item != null) {
                  String key = item.getUri();
                  if(this.radio.audioCacheService.isCached(key) && this.radio.audioCacheService.getCacheItem(key).isPinned()
                          && !(keepPinned && this.radio.isTrackCached(key))) {
                     this.radio.audioCacheService.setPinned(key, false);
                     changed = true;
                  }
               }
            }
         }
      } else {
         if(this.radio.playlist != null) {
            AudioCacheService cacheService = this.radio.audioCacheService;
         }

         // Missing playlist or cache service reports no change, so no adapter refresh follows.
         changed = false;
      }

      return new Boolean(changed);
   }

   @Override
   protected final void onCancelled() {
   }

   @Override
   protected final void onPostExecute(Boolean changed) {
      // Once cancelled, the adapter is not notified, even for changes made before the cancel.
      if(!this.isCancelled()) {
         if(changed.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter)this.radio.getListAdapter();
            if(adapter != null) {
               adapter.notifyDataSetChanged();
            }
         }
      }
   }
}
