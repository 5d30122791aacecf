/*
 * Runs in the background and brings the cache entry of every playlist item in line with the
 * player. Pinned entries are unpinned unless keep-pinned is on and isCacheProtected accepts the
 * key. Queued entries get a download call when auto-download is on, stale playing or streaming
 * entries become STOPPED, and the current item is marked STREAMING, PLAYING or PAUSED. Without a
 * playback service only the unpin pass runs. The Boolean result says whether anything changed, and
 * onPostExecute then refreshes the list adapter.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask4 extends AsyncTask<Void, Void, Boolean> {
   /**
    * Must be set before execute, because doInBackground reads it without a null check;
    * onPostExecute reads it again on the UI thread.
    */
   Radio773 radio;

   @Override
   protected final Boolean doInBackground(Void... params) {
      boolean changed;
      if(this.radio.playlist != null && this.radio.audioCacheService != null) {
         boolean keepPinned = CacheSettings.isKeepPinned();
         boolean queueEnabled = CacheSettings.isAutoDownloadEnabled();
         if(this.radio.audioService != null) {
            boolean samePlaylist = this.radio.playlist.matches(this.radio.audioService.getPlaylist());
            // Every later use of isCurrent is paired with samePlaylist, so with a different
            // service playlist no item is ever treated as current.
            AudioItem currentItem = samePlaylist ? this.radio.audioService.getCurrentItem() : AudioItem.empty();
            int size = this.radio.playlist.size();
            changed = false;
            // isCancelled is checked before each item, so a cancel stops work between items, and
            // changed keeps what was set up to that point.
            for(int i = 0; i < size && !this.isCancelled(); i++) {
               AudioItem item = this.radio.playlist.getItem(i);
               if(item != null) {
                  String key = item.getUri();
                  boolean isCurrent = item.isSameAs(currentItem);
                  if(this.radio.audioCacheService.isCached(key)) {
                     CacheItem cacheItem = this.radio.audioCacheService.getCacheItem(key);
                     // Example: with keepPinned false every pinned item is unpinned; with
                     // keepPinned true only keys that isCacheProtected rejects are unpinned.
                     if(cacheItem.isPinned() && !(keepPinned && Radio773.isCacheProtected(this.radio, key))) {
                        this.radio.audioCacheService.setPinned(key, false);
                        changed = true;
                     }

                     CacheState state = cacheItem.getState();
                     // A queued item takes this branch even when it is not downloadable or is
                     // local, so it never reaches the stop check.
                     if(queueEnabled && state == CacheState.QUEUED) {
                        if(item.isDownloadable() && !item.getTrackType().isLocal()) {
                           this.radio.audioCacheService.download(item.getUri(), false, false);
                        }
                     } else if((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                        // Example: track 2 left PLAYING after the service moved on to track 3 is
                        // reset here to STOPPED.
                        this.radio.audioCacheService.setState(key, CacheState.STOPPED);
                        changed = true;
                     }
                  }

                  // Applies to uncached keys too. A player that is neither playing nor paused sets
                  // no state.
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
            // Without a playback service, states and downloads are left alone.
            int size = this.radio.playlist.size();
            changed = false;
            for(int i = 0; i < size && !this.isCancelled(); i++) {
               AudioItem item = this.radio.playlist.getItem(i);
               if(item != null) {
                  String key = item.getUri();
                  if(this.radio.audioCacheService.isCached(key) && this.radio.audioCacheService.getCacheItem(key).isPinned()
                          && !(keepPinned && Radio773.isCacheProtected(this.radio, key))) {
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

         // With no playlist or no cache service there is nothing to sync, so the adapter is not
         // refreshed.
         changed = false;
      }

      return new Boolean(changed);
   }

   @Override
   protected final void onCancelled() {
   }

   @Override
   protected final void onPostExecute(Boolean changed) {
      // A cancelled task never refreshes the adapter, even for changes made before the cancel.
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
