/*
 * Brings the cache entries of the Radio770 playlist in line with the settings and the playback
 * service on a background thread. It returns whether any entry changed, so that onPostExecute can
 * refresh the list adapter. Nothing happens until both the playlist and the cache service are set.
 * Without a playback service, only pins are cleared. Both loops stop early once the task is
 * cancelled.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask3 extends AsyncTask
{
  /**
   * Must be assigned before the task runs, because doInBackground and onPostExecute both
   * dereference it.
   */
  Radio770 radio;

  @Override
  protected final Object doInBackground(Object[] params)
  {
    boolean cacheItemChanged = false;
    if ((this.radio.playlist != null) && (this.radio.audioCacheService != null))
    {
      boolean deleteAfterPlay = CacheSettings.isKeepPinned();
      boolean keepQueued = CacheSettings.isAutoDownloadEnabled();

      if (this.radio.audioService != null)
      {
        // When the service holds a different playlist, serviceItem is the empty item, so no
        // playlist entry counts as the current one.
        boolean serviceHasPlaylist = this.radio.playlist.matches(this.radio.audioService.getPlaylist());

        AudioItem serviceItem = serviceHasPlaylist ? this.radio.audioService.getCurrentItem() : AudioItem.empty();

        int playlistCount = this.radio.playlist.size();
        for (int i = 0; (i < playlistCount) && (!isCancelled()); i++) {
          AudioItem item = this.radio.playlist.getItem(i);

          if (item != null) {
            String itemKey = item.getUri();

            boolean isServiceItem = item.isSameAs(serviceItem);

            if (this.radio.audioCacheService.isCached(itemKey)) {
              CacheItem cacheItem = this.radio.audioCacheService.getCacheItem(itemKey);

              // The pin is cleared when deleteAfterPlay is false or isTrackCached reports false.
              // With both true, the pin stays.
              if ((cacheItem.isPinned()) && ((!deleteAfterPlay) || (!this.radio.isTrackCached(itemKey))))
              {
                this.radio.audioCacheService.setPinned(itemKey, false);
                cacheItemChanged = true;
              }

              CacheState cacheState = cacheItem.getState();

              // A QUEUED entry with keepQueued true skips the stop check. If it is downloadable
              // and not local, it is downloaded again instead, without marking a change.
              if ((!keepQueued) || (cacheState != CacheState.QUEUED))
              {
                if ((cacheState == CacheState.PLAYING) || (cacheState == CacheState.STREAMING))
                {
                  if ((!serviceHasPlaylist) || (!isServiceItem)) {
                    this.radio.audioCacheService.setState(itemKey, CacheState.STOPPED);
                    cacheItemChanged = true;
                  }
                }
              } else if ((item.isDownloadable()) && (!item.getTrackType().isLocal()))
                this.radio.audioCacheService.download(item.getUri(), false, false);
            }

            // This runs after the stop check and outside the isCached test, so the current item
            // gets a state even when it is not cached. If it is neither playing nor paused, its
            // state is left as it was.
            if ((serviceHasPlaylist) && (isServiceItem))
            {
              if (this.radio.audioService.isPlaying()) {
                if (this.radio.audioService.isStreaming()) {
                  this.radio.audioCacheService.setState(itemKey, CacheState.STREAMING);
                  cacheItemChanged = true;
                } else {
                  this.radio.audioCacheService.setState(itemKey, CacheState.PLAYING);
                  cacheItemChanged = true;
                }

              }
              else if (this.radio.audioService.isPaused()) {
                this.radio.audioCacheService.setState(itemKey, CacheState.PAUSED);
                cacheItemChanged = true;
              }
            }

          }

        }

      }
      else
      {
        int playlistCount = this.radio.playlist.size();
        for (int i = 0; (i < playlistCount) && (!isCancelled()); i++) {
          AudioItem item = this.radio.playlist.getItem(i);

          if (item != null) {
            String itemKey = item.getUri();

            if ((this.radio.audioCacheService.isCached(itemKey)) && (this.radio.audioCacheService.getCacheItem(itemKey).isPinned()) && ((!deleteAfterPlay) || (!this.radio.isTrackCached(itemKey)))) {
              this.radio.audioCacheService.setPinned(itemKey, false);
              cacheItemChanged = true;
            }

          }

        }

      }

    }
    else if (this.radio.playlist == null);

    return new Boolean(cacheItemChanged);
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    // The cast holds because doInBackground returns a Boolean on every path.
    Boolean changes = (Boolean)result;

    if ((!isCancelled()) && (changes.booleanValue()))
    {
      BaseAdapter adapter = (BaseAdapter)this.radio.getListAdapter();

      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  protected final void onCancelled()
  {
  }
}
