/*
 * Brings the cache service's per-item pin and playback states in line with the Radio755 playlist
 * and the audio service, working on a background thread. It then refreshes the list on the UI
 * thread if anything changed. doInBackground walks the playlist one item at a time and stops early
 * when the task is cancelled. With an audio service it unpins items, starts queued downloads,
 * stops stale playing entries and sets the current item's state. Without one it only clears pins.
 * The returned flag decides whether onPostExecute notifies the adapter.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask23 extends AsyncTask {
  /**
   * Must be assigned before execute, because both callbacks use it without a null check.
   */
  Radio755 radio;

  @Override
  protected final Object doInBackground(Object params[]) {
    boolean refresh = false;

    if (radio.playlist != null && radio.audioCacheService != null) {
      boolean keepPinned = CacheSettings.isKeepPinned();
      boolean autoDownload = CacheSettings.isAutoDownloadEnabled();

      if (radio.audioService != null) {
        boolean playlistMatch = radio.playlist.matches(radio.audioService.getPlaylist());
        // When the service is playing a different list, items are compared against an empty item.
        // The later state update is skipped anyway, because it also needs playlistMatch.
        AudioItem currentItem = playlistMatch ?
                radio.audioService.getCurrentItem() : AudioItem.empty();
        int count = radio.playlist.size();
        for (int i = 0; i < count; i++) {
          if (isCancelled()) {
            break;
          }
          AudioItem item = radio.playlist.getItem(i);
          if (item != null) {
            String key = item.getUri();
            boolean currentItemMatch = item.isSameAs(currentItem);

            if (radio.audioCacheService.isCached(key)) {
              CacheItem info = radio.audioCacheService.getCacheItem(key);

              // A pin survives only when keep-pinned is on and isTrackCached confirms the key. For
              // example, a pinned item with keep-pinned off is unpinned whether or not its file
              // exists.
              if (info.isPinned() && !(keepPinned && radio.isTrackCached(key))) {
                radio.audioCacheService.setPinned(key, false);
                refresh = true;
              }

              CacheState state = info.getState();
              // Queued entries are downloaded only for downloadable, non-local items, and only
              // when auto-download is on.
              if (autoDownload && state == CacheState.QUEUED) {
                if (item.isDownloadable() && !item.getTrackType().isLocal()) {
                  radio.audioCacheService.download(
                      item.getUri(), false, false);
                }
              } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                // A playing or streaming mark on any item that is not the service's current item
                // in the same list is reset to STOPPED.
                if (!playlistMatch || !currentItemMatch) {
                  radio.audioCacheService.setState(key, CacheState.STOPPED);
                  refresh = true;
                }
              }
            }

            // Runs whether or not the key was cached. It sets the current item to streaming,
            // playing or paused from the service; if the service is in none of these states,
            // nothing is written.
            if (playlistMatch && currentItemMatch) {
              if (radio.audioService.isPlaying()) {
                if (radio.audioService.isStreaming()) {
                  radio.audioCacheService.setState(key, CacheState.STREAMING);
                  refresh = true;
                } else {
                  radio.audioCacheService.setState(key, CacheState.PLAYING);
                  refresh = true;
                }
              } else if (radio.audioService.isPaused()) {
                radio.audioCacheService.setState(key, CacheState.PAUSED);
                refresh = true;
              }
            }
          }
        }
      } else {
        // Without the audio service only completed items are unpinned.
        int count = radio.playlist.size();
        for (int i = 0; i < count; i++) {
          if (isCancelled()) {
            break;
          }
          AudioItem item = radio.playlist.getItem(i);
          if (item != null) {
            String key = item.getUri();
            if (radio.audioCacheService.isCached(key)) {
              CacheItem details = radio.audioCacheService.getCacheItem(key);
              if (details.isPinned() && !(keepPinned && radio.isTrackCached(key))) {
                radio.audioCacheService.setPinned(key, false);
                refresh = true;
              }
            }
          }
        }
      }
    }

    // True if any pin or state was written, including during a walk cut short by cancellation.
    return new Boolean(refresh);
  }

  @Override
  protected final void onPostExecute(Object result) {
    Boolean refresh = (Boolean) result;
    // Checked again here because cancellation can arrive after doInBackground has returned.
    if (!isCancelled() && refresh) {
      // Refresh the list view
      BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  protected final void onCancelled() {
  }
}
