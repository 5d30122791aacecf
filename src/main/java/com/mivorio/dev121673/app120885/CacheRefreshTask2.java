/*
 * Background pass that brings the audio cache's per-track records in line with the Radio768
 * playlist and the player, then refreshes the list if anything changed. doInBackground walks every
 * playlist item and unpins cached entries unless keep-pinned is on and the track counts as
 * protected. It also starts queued downloads when auto-download is on, and marks the current track
 * as streaming, playing or paused. It returns whether any cache record was touched. onPostExecute
 * uses that result to call notifyDataSetChanged on the list adapter, unless the task was
 * cancelled.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask2 extends AsyncTask {
    /**
     * Owning screen. The constructor leaves it unset, so it must be assigned before execute,
     * because doInBackground reads it right away.
     */
    Radio768 radio;

    CacheRefreshTask2() {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        boolean updated;
        if (radio.playlist != null && radio.audioCacheService != null) {
            // Both settings are read once per pass, so every item in the loops below sees the same
            // values.
            boolean cacheDelete = CacheSettings.isKeepPinned();
            boolean cacheQueue = CacheSettings.isAutoDownloadEnabled();
            if (radio.audioService != null) {
                // active is true only when the service holds this same playlist. Otherwise current
                // is AudioItem.empty() rather than the service's item, and the current-item branch
                // below is skipped.
                boolean active = radio.playlist.matches(radio.audioService.getPlaylist());
                AudioItem current = active ? radio.audioService.getCurrentItem() : AudioItem.empty();
                int n = radio.playlist.size();
                updated = false;
                for (int i = 0; i < n && !isCancelled(); ) {
                    AudioItem item = radio.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        boolean isCurrent = item.isSameAs(current);
                        if (radio.audioCacheService.isCached(url)) {
                            CacheItem ci = radio.audioCacheService.getCacheItem(url);
                            boolean remove = false;
                            if (ci.isPinned()) {
                                // A pinned entry keeps its pin only when keep-pinned is on and
                                // Radio768.isProtected accepts the URL. In every other case it is
                                // unpinned and the pass counts as an update.
                                remove = cacheDelete && Radio768.isProtected(radio, url);
                                if (!remove) {
                                    radio.audioCacheService.setPinned(url, false);
                                    updated = true;
                                }
                            }
                            CacheState state = ci.getState();
                            // Queued entries are handed to download only for downloadable,
                            // non-local tracks. Taking this branch skips the stop check below.
                            if (cacheQueue && state == CacheState.QUEUED) {
                                if (item.isDownloadable() && !item.getTrackType().isLocal()) {
                                    radio.audioCacheService.download(item.getUri(), false, false);
                                }
                            } else {
                                // A record left in PLAYING or STREAMING for a track that is not
                                // the service's current item is reset to STOPPED. Example: track 3
                                // was playing and the user moves to track 4. On this pass track 3
                                // becomes STOPPED, and track 4 is set further down.
                                boolean playing = state == CacheState.PLAYING || state == CacheState.STREAMING;
                                if (playing && (!active || !isCurrent)) {
                                    radio.audioCacheService.setState(url, CacheState.STOPPED);
                                    updated = true;
                                }
                            }
                        }
                        // The current item's state follows the service even when the item is not
                        // cached. A service that is neither playing nor paused leaves the item's
                        // state untouched.
                        if (active && isCurrent) {
                            if (radio.audioService.isPlaying()) {
                                if (radio.audioService.isStreaming()) {
                                    radio.audioCacheService.setState(url, CacheState.STREAMING);
                                    updated = true;
                                } else {
                                    radio.audioCacheService.setState(url, CacheState.PLAYING);
                                    updated = true;
                                }
                            } else if (radio.audioService.isPaused()) {
                                radio.audioCacheService.setState(url, CacheState.PAUSED);
                                updated = true;
                            }
                        }
                    }
                    i++;
                }
            } else {
                // Without a bound audio service only the pin rule runs, and play states are left
                // as they are.
                int size2 = radio.playlist.size();
                updated = false;
                for (int i = 0; i < size2 && !isCancelled(); ) {
                    AudioItem item = radio.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        if (radio.audioCacheService.isCached(url)) {
                            CacheItem ci = radio.audioCacheService.getCacheItem(url);
                            if (ci.isPinned()) {
                                boolean remove = cacheDelete && Radio768.isProtected(radio, url);
                                if (!remove) {
                                    radio.audioCacheService.setPinned(url, false);
                                    updated = true;
                                }
                            }
                        }
                    }
                    i++;
                }
            }
        } else {
            // With no playlist or no cache service nothing is changed and updated stays false.
            if (radio.playlist != null) {
                AudioCacheService cacheService = radio.audioCacheService;
            }
            updated = false;
        }
        // The boxed result is handed to onPostExecute on the UI thread.
        return new Boolean(updated);
    }

    @Override
    protected void onPostExecute(Object result) {
        boolean updated = ((Boolean) result).booleanValue();
        // Checked again here so that a cancelled pass never refreshes the list.
        if (isCancelled()) {
            return;
        }
        if (updated) {
            // The list is redrawn only when the pass reported a change, and a null adapter is
            // skipped.
            BaseAdapter la = (BaseAdapter) radio.getListAdapter();
            if (la != null) {
                la.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCancelled() {
    }
}
