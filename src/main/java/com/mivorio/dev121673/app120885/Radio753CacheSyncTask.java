/*
 * Reconciles the cache service's per-item state with the playlist on a background thread, then
 * refreshes the list adapter on the UI thread if anything changed. doInBackground walks the
 * playlist items and unpins cached entries that should no longer stay pinned. When the playback
 * service is bound, it also reissues queued downloads, stops stale playing or streaming entries,
 * and marks the service's current item as streaming, playing or paused. The field radio is read
 * throughout, so it must be set before execute.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Radio753CacheSyncTask extends AsyncTask
{
  Radio753 radio;

  @Override
  protected final Boolean doInBackground(Object[] params)
  {
    // Without a playlist or a cache service there is nothing to reconcile, and the task reports no
    // change.
    if (this.radio.playlist != null && this.radio.audioCacheService != null)
    {
      boolean refresh = false;
      // Both settings are read once per run, so a change made during the loop only takes effect on
      // the next run.
      boolean keepPinned = CacheSettings.isKeepPinned();
      boolean clearQueued = CacheSettings.isAutoDownloadEnabled();
      boolean validState = true;

      // With no playback service bound, only the pinning pass in the else branch runs, and queued
      // and playing states are left alone.
      if (this.radio.audioService != null)
      {
        // validState is false when the service holds a different playlist. Then every playing or
        // streaming entry is stopped, and the current-item check below is skipped, whatever
        // current holds.
        validState = this.radio.playlist.matches(this.radio.audioService.getPlaylist());
        AudioItem current;
        if (validState)
        {
          current = this.radio.audioService.getCurrentItem();
        }
        else
        {
          current = AudioItem.empty();
        }

        int iCount = this.radio.playlist.size();
        for (int iIndex = 0; iIndex < iCount; iIndex++)
        {
          // Cancellation is checked before each item, so a cancelled run stops partway and still
          // returns the refresh flag gathered up to that point.
          if (isCancelled())
          {
            break;
          }

          AudioItem item = this.radio.playlist.getItem(iIndex);
          if (item != null)
          {
            String id = item.getUri();

            boolean isCurrent = item.isSameAs(current);

            // update cache state
            if (this.radio.audioCacheService.isCached(id))
            {
              CacheItem cItem = this.radio.audioCacheService.getCacheItem(id);

              if (cItem.isPinned())
              {
                // A pinned entry stays pinned only if keepPinned is on and the screen still pins
                // that id. For example, with keepPinned false, every pinned entry met here is
                // unpinned and refresh is set.
                boolean pinned = keepPinned && Radio753.IsPinned(this.radio, id);

                if (!pinned)
                {
                  // Release cache entry
                  this.radio.audioCacheService.setPinned(id, false);
                  refresh = true;
                }
              }

              CacheState cState = cItem.getState();
              // With clearQueued set, a queued download is issued again only for a cacheable item
              // with a non-local source. This branch does not set refresh.
              if (clearQueued && cState == CacheState.QUEUED)
              {
                // Attempt to download again
                if (item.isDownloadable())
                {
                  SourceType sourceType = item.getTrackType();
                  if (!sourceType.isLocal())
                  {
                    this.radio.audioCacheService.download(item.getUri(), false, false);
                  }
                }
              }
              else if (cState == CacheState.PLAYING || cState == CacheState.STREAMING)
              {
                // For example, an entry still marked PLAYING after the service moved on to another
                // item becomes STOPPED here. The current item is not touched here; the check below
                // sets its state.
                if (!validState || !isCurrent)
                {
                  this.radio.audioCacheService.setState(id, CacheState.STOPPED);
                  refresh = true;
                }
              }
            }

            // check state of current item
            if (validState && isCurrent)
            {
              if (this.radio.audioService.isPlaying())
              {
                if (this.radio.audioService.isStreaming())
                {
                  this.radio.audioCacheService.setState(id, CacheState.STREAMING);
                  refresh = true;
                }
                else
                {
                  this.radio.audioCacheService.setState(id, CacheState.PLAYING);
                  refresh = true;
                }
              }
              else if (this.radio.audioService.isPaused())
              {
                this.radio.audioCacheService.setState(id, CacheState.PAUSED);
                refresh = true;
              }
            }
          }
        }
      }
      else
      {
        // process all items in list
        int iCount = this.radio.playlist.size();
        for (int iIndex = 0; iIndex < iCount; iIndex++)
        {
          if (isCancelled())
          {
            break;
          }

          AudioItem item = this.radio.playlist.getItem(iIndex);
          if (item != null)
          {
            String id = item.getUri();
            if (this.radio.audioCacheService.isCached(id))
            {
              CacheItem cItem = this.radio.audioCacheService.getCacheItem(id);
              if (cItem.isPinned())
              {
                boolean pinned = keepPinned && Radio753.IsPinned(this.radio, id);

                if (!pinned)
                {
                  // Release cache entry
                  this.radio.audioCacheService.setPinned(id, false);
                  refresh = true;
                }
              }
            }
          }
        }
      }

      return new Boolean(refresh);
    }

    if (this.radio.playlist != null)
    {
      AudioCacheService cache = this.radio.audioCacheService;
    }

    return new Boolean(false);
  }


  @Override
  protected final void onPostExecute(Object o)
  {
    Boolean refresh = (Boolean) o;
    // A task cancelled after its background work ended skips the refresh. Otherwise
    // notifyDataSetChanged makes the list redraw with the changed cache states.
    if (!isCancelled() && refresh)
    {
      BaseAdapter adapter = (BaseAdapter) this.radio.getListAdapter();
      if (adapter != null)
      {
        adapter.notifyDataSetChanged();
      }
    }
  }


  @Override
  protected final void onCancelled()
  {
  }
}
