/*
 * Runs in the background to bring the cache service's pin and play states in line with the
 * activity's playlist, then refreshes the list adapter on the UI thread if anything changed. With
 * the audio service bound it walks every item: it unpins items according to the cache settings,
 * starts downloads for queued items when auto-download is on, stops stale PLAYING or STREAMING
 * states and stamps the player's current item with its live state. Without the service it only
 * does the unpinning. The radio field must be set before execute, since no constructor assigns it.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask extends AsyncTask {
    Radio759 radio;

    @Override
    protected final Object doInBackground(final Object[] params) {
        // Set whenever a cache entry is changed; download calls alone leave it false, and only a
        // true result triggers the adapter refresh.
        boolean updatesMade = false;
        if (this.radio.playlist != null && this.radio.audioCacheService != null) {
            // When the keep-pinned setting is off, every pinned cached item is unpinned; when it
            // is on, only items for which Radio759.isKeyPinned is false are unpinned.
            final boolean unpinPlayed = CacheSettings.isKeepPinned();
            final boolean removeQueued = CacheSettings.isAutoDownloadEnabled();
            if (this.radio.audioService != null) {
                /* Optimize iteration by pre-determining the playing item */
                final boolean playerPlaylistMatches = this.radio.playlist.matches(this.radio.audioService.getPlaylist());
                // If the player holds a different playlist, AudioItem.empty() is used as the
                // playing item, and the later playerPlaylistMatches checks keep any item from
                // being treated as current.
                AudioItem playingItem;
                if (playerPlaylistMatches) {
                    playingItem = this.radio.audioService.getCurrentItem();
                } else {
                    playingItem = AudioItem.empty();
                }

                /* Iterate through playlist */
                final int numItems = this.radio.playlist.size();
                boolean currentlyPlaying = false;
                // isCancelled is checked before each item, so a cancel stops the walk between
                // items while changes already made stay applied.
                for (int i = 0; i < numItems && !this.isCancelled(); ++i) {
                    final AudioItem item = this.radio.playlist.getItem(i);
                    if (item != null) {
                        final String location = item.getUri();
                        // Each item is compared with the playing item, so if several entries match
                        // it, all of them get the live state below.
                        currentlyPlaying = item.isSameAs(playingItem);

                        /* Ensure we're cached first */
                        if (this.radio.audioCacheService.isCached(location)) {
                            final CacheItem cacheItem = this.radio.audioCacheService.getCacheItem(location);
                            /* Update pinning state of files if necessary */
                            if (cacheItem.isPinned()
                                    && (!unpinPlayed || !Radio759.isKeyPinned(this.radio, location))) {
                                this.radio.audioCacheService.setPinned(location, false);
                                updatesMade = true;
                            }

                            /* Update status of any playing items */
                            final CacheState cacheState = cacheItem.getState();
                            // With auto-download on, queued items that are downloadable and not
                            // local start downloading; this alone does not mark updatesMade.
                            if (removeQueued && cacheState == CacheState.QUEUED) {
                                if (item.isDownloadable() && !item.getTrackType().isLocal()) {
                                    this.radio.audioCacheService.download(item.getUri(), false, false);
                                }
                            } else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING)
                                    && (!playerPlaylistMatches || !currentlyPlaying)) {
                                // A PLAYING or STREAMING entry that is not the player's current
                                // item is reset to STOPPED; the current item is stamped again just
                                // after.
                                this.radio.audioCacheService.setState(location, CacheState.STOPPED);
                                updatesMade = true;
                            }
                        }

                        /* Check for updates on the currently playing item */
                        if (playerPlaylistMatches && currentlyPlaying) {
                            // This block sits outside the isCached check. While the player is
                            // playing or paused it sets a state and marks updatesMade on every
                            // run, so the adapter is redrawn on each refresh.
                            if (this.radio.audioService.isPlaying()) {
                                if (this.radio.audioService.isStreaming()) {
                                    this.radio.audioCacheService.setState(location, CacheState.STREAMING);
                                    updatesMade = true;
                                } else {
                                    this.radio.audioCacheService.setState(location, CacheState.PLAYING);
                                    updatesMade = true;
                                }
                            } else if (this.radio.audioService.isPaused()) {
                                this.radio.audioCacheService.setState(location, CacheState.PAUSED);
                                updatesMade = true;
                            }
                        }
                    }
                }
            } else {
                /* Iterate through playlist */
                final int numItems = this.radio.playlist.size();
                // Without the audio service no play state is known, so only the pinning pass runs.
                for (int i = 0; i < numItems && !this.isCancelled(); ++i) {
                    final AudioItem item = this.radio.playlist.getItem(i);
                    if (item != null) {
                        final String location = item.getUri();

                        /* Ensure we're cached first */
                        if (this.radio.audioCacheService.isCached(location)) {
                            final CacheItem cacheItem = this.radio.audioCacheService.getCacheItem(location);
                            /* Update pinning state of files if necessary */
                            if (cacheItem.isPinned()
                                    && (!unpinPlayed || !Radio759.isKeyPinned(this.radio, location))) {
                                this.radio.audioCacheService.setPinned(location, false);
                                updatesMade = true;
                            }
                        }
                    }
                }
            }
        }
        return new Boolean(updatesMade);
    }

    @Override
    protected final void onPostExecute(final Object result) {
        final Boolean updatesMade = (Boolean) result;
        // doInBackground returns a Boolean on every path, so result is never null here; the
        // adapter is redrawn only for runs that were not cancelled and changed something.
        if (!this.isCancelled() && updatesMade) {
            final BaseAdapter listAdapter = (BaseAdapter) this.radio.getListAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected final void onCancelled() {
    }
}
