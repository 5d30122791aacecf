/*
 * Background task that brings each Radio746 playlist item's cache entry in line with the settings
 * and the player. It unpins entries when keep-pinned is off or the track is no longer cached, and
 * stops stale PLAYING or STREAMING entries. It queues downloads of remote QUEUED items under
 * auto-download, and marks the current item with the live player state. onPostExecute refreshes
 * the list when a change was made. The activity field must be set before execute.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RadioPlayerCacheSyncTask extends AsyncTask
  <Object, Integer, Boolean> {

  Radio746 activity;

  // Brings the cache states of the playlist items in line with the player
  @Override
  protected final Boolean doInBackground(Object... params) {
    // With no playlist or no cache service the task returns false and changes nothing.
    if (activity.playlist == null || activity.audioCacheService == null) {
      if (activity.playlist != null) {
        AudioCacheService audioCache = activity.audioCacheService;
      }
      return false;
    }
    boolean playlistChanged = false;
    // Both settings are read once at the start, so the whole run uses the same values.
    boolean keepInUse = CacheSettings.isKeepPinned();
    boolean preLoadPlaylist = CacheSettings.isAutoDownloadEnabled();
    if (activity.audioService != null) {
      final Playlist current = activity.audioService.getPlaylist();
      final boolean sameList = activity.playlist.matches(current);
      // For a different player playlist the current item is AudioItem.empty(), and every
      // current-item branch below also requires sameList.
      final AudioItem currentItem = (sameList ? activity.audioService.getCurrentItem() : AudioItem.empty());
      int numItems = activity.playlist.size();
      // The cancel check runs before each item, so a cancelled run stops partway and keeps the
      // changes it has already made.
      for (int i = 0; i < numItems && !isCancelled(); i++) {
        AudioItem item = activity.playlist.getItem(i);
        if (item != null) {
          final String key = item.getUri();
          final boolean currentItemMatch = (item.isSameAs(currentItem));
          if (activity.audioCacheService.isCached(key)) {
            CacheItem cached = activity.audioCacheService.getCacheItem(key);
            if (cached.isPinned()) {
              // A pin is kept only while keep-pinned is on and isCached still reports the key;
              // otherwise the entry is unpinned and counted as a change.
              if (!keepInUse || !activity.isCached(key)) {
                activity.audioCacheService.setPinned(key, false);
                playlistChanged = true;
              }
            }
            final CacheState itemState = cached.getState();
            // A QUEUED item with auto-download on is sent to the download branch. Otherwise a
            // PLAYING or STREAMING entry that is not the current item of the player's list becomes
            // STOPPED.
            if (!preLoadPlaylist || itemState != CacheState.QUEUED) {
              if (itemState == CacheState.PLAYING || itemState == CacheState.STREAMING) {
                if (!sameList || !currentItemMatch) {
                  activity.audioCacheService.setState(key, CacheState.STOPPED);
                  playlistChanged = true;
                }
              }
            } else if (item.isDownloadable()) {
              // Only non-local, downloadable tracks are requested, and the request does not set
              // playlistChanged.
              if (!item.getTrackType().isLocal()) {
                activity.audioCacheService.download(item.getUri(), false, false);
              }
            }
          }
          // The current item is marked from the player's state even without a cache entry. For
          // example, a stream being played becomes STREAMING and a paused track becomes PAUSED,
          // while a stopped player leaves the state as it is.
          if (sameList && currentItemMatch) {
            if (activity.audioService.isPlaying()) {
              if (activity.audioService.isStreaming()) {
                activity.audioCacheService.setState(key, CacheState.STREAMING);
                playlistChanged = true;
              } else {
                activity.audioCacheService.setState(key, CacheState.PLAYING);
                playlistChanged = true;
              }
            } else if (activity.audioService.isPaused()) {
              activity.audioCacheService.setState(key, CacheState.PAUSED);
              playlistChanged = true;
            }
          }
        }
      }
    } else {
      // Without the player service only the pin rule applies; no states are changed.
      int numItems = activity.playlist.size();
      for (int i = 0; i < numItems && !isCancelled(); i++) {
        AudioItem item = activity.playlist.getItem(i);
        if (item != null) {
          final String key = item.getUri();
          if (activity.audioCacheService.isCached(key)) {
            CacheItem cached = activity.audioCacheService.getCacheItem(key);
            if (cached.isPinned()) {
              if (!keepInUse || !activity.isCached(key)) {
                activity.audioCacheService.setPinned(key, false);
                playlistChanged = true;
              }
            }
          }
        }
      }
    }
    return new Boolean(playlistChanged);
  }

  @Override
  protected final void onPostExecute(Boolean playlistChanged)
  {
    // The list is redrawn only when at least one pin or state changed during the run.
    if (isCancelled() == false && playlistChanged) {
      BaseAdapter ba = (BaseAdapter) activity.getListAdapter();
      if (ba != null) {
        ba.notifyDataSetChanged();
      }
    }
  }

  /**
   * Nothing is undone on cancel: changes already made in the cache remain, and the list is not
   * refreshed.
   */
  @Override
  protected final void onCancelled() {
  }
}
