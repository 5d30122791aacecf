/*
 * Reconciles the audio cache with the activity's playlist on a background thread, then redraws the
 * list on the UI thread if anything changed. doInBackground walks each playlist item, unpins
 * cached items the settings no longer keep, starts queued downloads, and sets PLAYING, STREAMING,
 * PAUSED or STOPPED to match the audio service. It reads radio's playlist, audioCacheService and
 * audioService, so radio must be assigned before execute. The Boolean it returns tells
 * onPostExecute whether to call notifyDataSetChanged.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Radio769CacheSyncTask extends AsyncTask {

    /**
     * Activity whose playlist and services are read; no constructor sets it, so the caller assigns
     * it before the task runs.
     */
    Radio769 radio;

    @Override
    protected final Object doInBackground(Object[] objectArray) {
        // Set by any cache change below; onPostExecute redraws the list only when it is true.
        boolean needsUpdate = false;
        if (radio.playlist != null && radio.audioCacheService != null) {
            boolean shouldClear = CacheSettings.isKeepPinned();
            boolean shouldDownload = CacheSettings.isAutoDownloadEnabled();
            if (radio.audioService != null) {
                boolean playlistMatches = radio.playlist.matches(radio.audioService.getPlaylist());
                // When the service holds another playlist, items are compared with
                // AudioItem.empty() instead of the service's current item.
                AudioItem currentItem = playlistMatches ? radio.audioService.getCurrentItem() : AudioItem.empty();
                for (int i = 0, size = radio.playlist.size(); i < size; ++i) {
                    // Checked once per item so cancel() stops the walk early; changes already made
                    // stay applied.
                    if (isCancelled()) {
                        break;
                    }
                    AudioItem item = radio.playlist.getItem(i);
                    if (item != null) {
                        String id = item.getUri();
                        boolean itemMatches = item.isSameAs(currentItem);
                        if (radio.audioCacheService.isCached(id)) {
                            CacheItem cacheItem = radio.audioCacheService.getCacheItem(id);
                            // A pinned item is unpinned unless keep-pinned is on and
                            // radio.isCached(id) is true; with keep-pinned off, every pinned
                            // cached item is unpinned.
                            if (cacheItem.isPinned() && !(shouldClear && radio.isCached(id))) {
                                radio.audioCacheService.setPinned(id, false);
                                needsUpdate = true;
                            }
                            CacheState cacheState = cacheItem.getState();
                            // QUEUED items are downloaded only when auto-download is on and the
                            // item is downloadable and not a local track.
                            if (shouldDownload && cacheState == CacheState.QUEUED) {
                                if (item.isDownloadable() && !item.getTrackType().isLocal()) {
                                    radio.audioCacheService.download(item.getUri(), false, false);
                                }
                            }
                            else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
                                // A PLAYING or STREAMING mark becomes STOPPED when the service has
                                // another playlist or this is not its current item.
                                if (!playlistMatches || !itemMatches) {
                                    radio.audioCacheService.setState(id, CacheState.STOPPED);
                                    needsUpdate = true;
                                }
                            }
                        }
                        // Runs whether or not the item is cached, and sets needsUpdate each time a
                        // state is written even if unchanged, so a playing list redraws after
                        // every sync.
                        if (playlistMatches && itemMatches) {
                            if (radio.audioService.isPlaying()) {
                                if (radio.audioService.isStreaming()) {
                                    radio.audioCacheService.setState(id, CacheState.STREAMING);
                                    needsUpdate = true;
                                }
                                else {
                                    radio.audioCacheService.setState(id, CacheState.PLAYING);
                                    needsUpdate = true;
                                }
                            }
                            else if (radio.audioService.isPaused()) {
                                radio.audioCacheService.setState(id, CacheState.PAUSED);
                                needsUpdate = true;
                            }
                        }
                    }
                }
            }
            else {
                // Without an audio service only the pin rule is applied; no playback states
                // change.
                for (int i = 0, size = radio.playlist.size(); i < size; ++i) {
                    if (isCancelled()) {
                        break;
                    }
                    AudioItem item = radio.playlist.getItem(i);
                    if (item != null) {
                        String id = item.getUri();
                        if (radio.audioCacheService.isCached(id)) {
                            CacheItem cacheItem = radio.audioCacheService.getCacheItem(id);
                            if (cacheItem.isPinned() && !(shouldClear && radio.isCached(id))) {
                                radio.audioCacheService.setPinned(id, false);
                                needsUpdate = true;
                            }
                        }
                    }
                }
            }
        }
        else if (radio.playlist != null && radio.audioCacheService == null) {
            // the cache service is not bound yet, so there is nothing to sync
        }
        return new Boolean(needsUpdate);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean needsUpdate = (Boolean) result;
        // A cancelled task skips the redraw even if it already changed the cache.
        if (!isCancelled() && needsUpdate.booleanValue()) {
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
