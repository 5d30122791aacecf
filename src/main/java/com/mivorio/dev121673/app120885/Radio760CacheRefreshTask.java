/*
 * Runs in the background over the Radio760 playlist and brings each cached entry's pin and
 * playback state in line with the settings and the audio service. If anything changed, it
 * refreshes the list. doInBackground walks every item and checks isCancelled before each one.
 * Without an audio service it only unpins entries. With one, it also starts downloads for QUEUED
 * entries, stops stale PLAYING or STREAMING marks and writes the current item's live state. The
 * Boolean it returns tells onPostExecute whether to call notifyDataSetChanged.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Radio760CacheRefreshTask extends AsyncTask {
    Radio760CacheRefreshTask() {
    }

    /**
     * Returns false at once when the playlist or the cache service is missing. A null item is
     * skipped without ending the loop.
     */
    protected final Object doInBackground(Object[] params) {
        boolean changed = false;
        if (this.owner.playlist == null || this.owner.audioCacheService == null)
            return Boolean.valueOf(changed);

        // Both settings are read once per run, so a change made during the loop takes effect only
        // on the next refresh.
        boolean autoRemove = CacheSettings.isKeepPinned();
        boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
        if (this.owner.audioService == null) {
            int i = 0;
            int count = this.owner.playlist.size();
            while (i < count) {
                if (isCancelled())
                    break;
                AudioItem item = this.owner.playlist.getItem(i);

                if (item != null) {
                    String fileName = item.getUri();
                    if (this.owner.audioCacheService.isCached(fileName)) {
                        CacheItem cacheItem = this.owner.audioCacheService.getCacheItem(fileName);
                        // A pinned entry is unpinned when the keep setting is off, or when the
                        // owner no longer reports the file as cached. Example: with the keep
                        // setting on and owner.isCached true, the pin stays.
                        if (cacheItem.isPinned() && (!autoRemove || !this.owner.isCached(fileName))) {
                            this.owner.audioCacheService.setPinned(fileName, false);
                            changed = true;
                        }
                    }
                }
                i++;
            }
        }
        else {
            // When the screen's playlist does not match the service's, nowPlaying is the empty
            // item. No entry is then treated as current, so every PLAYING or STREAMING entry is
            // set to STOPPED.
            boolean playlistMatch = this.owner.playlist.matches(this.owner.audioService.getPlaylist());
            AudioItem nowPlaying = playlistMatch ? this.owner.audioService.getCurrentItem() : AudioItem.empty();
            int i = 0;
            int count = this.owner.playlist.size();
            while (i < count) {
                if (isCancelled())
                    break;
                AudioItem item = this.owner.playlist.getItem(i);

                if (item != null) {
                    String fileName = item.getUri();
                    boolean isNowPlaying = item.isSameAs(nowPlaying);

                    if (this.owner.audioCacheService.isCached(fileName)) {
                        CacheItem cacheItem = this.owner.audioCacheService.getCacheItem(fileName);
                        if (cacheItem.isPinned() && (!autoRemove || !this.owner.isCached(fileName))) {
                            this.owner.audioCacheService.setPinned(fileName, false);
                            changed = true;
                        }

                        CacheState cacheState = cacheItem.getState();
                        // Downloads start only for QUEUED entries that are downloadable and not
                        // local tracks. Starting a download does not count as a change.
                        if (autoDownload && cacheState == CacheState.QUEUED) {
                            if (item.isDownloadable() && !item.getTrackType().isLocal()) {
                                this.owner.audioCacheService.download(item.getUri(), false, false);
                            }
                        } else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) && (!playlistMatch || !isNowPlaying)) {
                            this.owner.audioCacheService.setState(fileName, CacheState.STOPPED);
                            changed = true;
                        }
                    }

                    // This block sits outside the isCached check and runs after the stop check, so
                    // the current item's live state is written last. If the service is neither
                    // playing nor paused, nothing is written.
                    if (playlistMatch && isNowPlaying) {
                        if (this.owner.audioService.isPlaying()) {
                            if (this.owner.audioService.isStreaming()) {
                                this.owner.audioCacheService.setState(fileName, CacheState.STREAMING);
                                changed = true;
                            } else {
                                this.owner.audioCacheService.setState(fileName, CacheState.PLAYING);
                                changed = true;
                            }
                        } else if (this.owner.audioService.isPaused()) {
                            this.owner.audioCacheService.setState(fileName, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }

                i++;
            }
        }

        return Boolean.valueOf(changed);
    }

    protected final void onCancelled() {
    }

    protected final void onPostExecute(Object result) {
        Boolean updated = (Boolean) result;
        // A cancelled task or a false result leaves the list as it is.
        if (!isCancelled() && updated != null && updated.booleanValue()) {
            BaseAdapter listAdapter = (BaseAdapter) this.owner.getListAdapter();
            if (listAdapter != null)
                listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The constructor does not set this field, so it must be assigned before execute, because
     * doInBackground dereferences it.
     */
    Radio760 owner;
}
