/*
 * Matches the cache entry of each playlist item to the settings and to playback on a background
 * thread, then refreshes the list if anything changed. The radio field must be assigned before
 * execute, because the constructor sets nothing and doInBackground reads it at once. Cached items
 * may be unpinned, given a download, or reset from PLAYING or STREAMING to STOPPED. With a bound
 * playback service, the item the service is on also gets PLAYING, STREAMING or PAUSED. Both loops
 * stop early on cancellation.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask6 extends AsyncTask<Object, Object, Object> {
    Radio729 radio;

    CacheRefreshTask6() {
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Set on each setPinned or setState write; it decides whether onPostExecute refreshes the
        // adapter. Download requests do not set it.
        boolean changed = false;
        AudioItem playbackItem;
        // With no playlist or no cache service nothing is checked and false is returned.
        if (radio.playlist != null && radio.audioCacheService != null) {
            // A pinned item stays pinned only when this setting is on and the activity reports its
            // key as protected; every other pinned item met is unpinned.
            boolean removeCompleted = CacheSettings.isKeepPinned();
            // When on, a cached QUEUED item that is downloadable and not local gets a download
            // request instead of any state change.
            boolean removeQueued = CacheSettings.isAutoDownloadEnabled();
            if (radio.audioService != null) {
                // A different playlist in the playback service means no item here is playing. The
                // empty() sentinel then matches nothing.
                boolean isPlaylist = radio.playlist.matches(radio.audioService.getPlaylist());
                if (isPlaylist) {
                    playbackItem = radio.audioService.getCurrentItem();
                } else {
                    playbackItem = AudioItem.empty();
                }
                int n = radio.playlist.size();
                for (int i = 0; i < n; i++) {
                    if (isCancelled()) {
                        break;
                    }
                    AudioItem playlistItem = radio.playlist.getItem(i);
                    if (playlistItem != null) {
                        String itemKey = playlistItem.getUri();
                        boolean isPlaybackItem = playlistItem.isSameAs(playbackItem);
                        boolean deleteLocked;
                        CacheState state;
                        if (radio.audioCacheService.isCached(itemKey)) {
                            CacheItem item = radio.audioCacheService.getCacheItem(itemKey);
                            if (item.isPinned()) {
                                if (removeCompleted && radio.isItemProtected(itemKey)) {
                                    deleteLocked = true;
                                } else {
                                    deleteLocked = false;
                                }
                                if (!deleteLocked) {
                                    radio.audioCacheService.setPinned(itemKey, false);
                                    changed = true;
                                }
                            }
                            state = item.getState();
                            // With the setting off, a QUEUED entry stays QUEUED, because only
                            // PLAYING or STREAMING can reach the reset branch.
                            if (removeQueued && state == CacheState.QUEUED) {
                                if (playlistItem.isDownloadable() && !playlistItem.getTrackType().isLocal()) {
                                    radio.audioCacheService.download(playlistItem.getUri(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING)
                                    && (!isPlaylist || !isPlaybackItem)) {
                                radio.audioCacheService.setState(itemKey, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // This does not depend on isCached, so the current item gets its state
                        // written whether or not it had a cache entry.
                        if (isPlaylist && isPlaybackItem) {
                            if (radio.audioService.isPlaying()) {
                                if (radio.audioService.isStreaming()) {
                                    radio.audioCacheService.setState(itemKey, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    radio.audioCacheService.setState(itemKey, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (radio.audioService.isPaused()) {
                                radio.audioCacheService.setState(itemKey, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Without a playback service only the pin rule applies, and play states are left
                // as they are.
                int n = radio.playlist.size();
                for (int i = 0; i < n; i++) {
                    if (isCancelled()) {
                        break;
                    }
                    AudioItem playlistItem = radio.playlist.getItem(i);
                    if (playlistItem != null) {
                        String itemKey = playlistItem.getUri();
                        if (radio.audioCacheService.isCached(itemKey)) {
                            CacheItem item = radio.audioCacheService.getCacheItem(itemKey);
                            if (item.isPinned()) {
                                boolean deleteLocked;
                                if (removeCompleted && radio.isItemProtected(itemKey)) {
                                    deleteLocked = true;
                                } else {
                                    deleteLocked = false;
                                }
                                if (!deleteLocked) {
                                    radio.audioCacheService.setPinned(itemKey, false);
                                    changed = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Boxed so that onPostExecute can cast the Object result back to Boolean.
        return new Boolean(changed);
    }

    @Override
    protected void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        // When cancelled, the cache writes already made remain; only the list refresh is skipped.
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCancelled() {
    }
}
