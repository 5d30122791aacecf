/*
 * Reconciles the cache entries of the activity's playlist with the current settings and playback
 * in the background, then refreshes the list if anything changed. doInBackground walks the
 * playlist items and unpins entries that should no longer stay pinned. When the audio service is
 * bound, it also resumes queued auto-downloads, resets stale playing or streaming states, and
 * copies the service's play, stream or pause state onto the current item. It returns a Boolean
 * that tells onPostExecute whether to notify the adapter.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStateRefreshTask extends AsyncTask<Object, Void, Object> {

    /**
     * Assigned from outside before execute; doInBackground dereferences it with no null check.
     */
    Radio741 radio;

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean wasModified = false;
        // Without a playlist or a cache there is nothing to reconcile, so the result stays false.
        if (radio.playlist == null || radio.audioCache == null) {
            if (radio.playlist != null) {
                AudioCacheService cacheService = radio.audioCache;
            }
        } else {
            // Both settings are read once, so the whole pass uses one snapshot even if they change
            // midway.
            final boolean cachingEnabled = CacheSettings.isKeepPinned();
            final boolean autoCache = CacheSettings.isAutoDownloadEnabled();

            if (radio.audioService != null) {
                // When the service is playing a different playlist, the empty item stands in for
                // its current item; every use of isCurrentItem is ANDed with isSamePlaylist, so no
                // row counts as current.
                boolean isSamePlaylist = radio.playlist.matches(radio.audioService.getPlaylist());
                AudioItem currentItem = isSamePlaylist ? radio.audioService.getCurrentItem() : AudioItem.empty();

                int count = radio.playlist.size();
                // Checking isCancelled on each pass lets a cancel stop the walk between items.
                for (int i = 0; i < count && !isCancelled(); ++i) {
                    AudioItem item = radio.playlist.getItem(i);

                    if (item != null) {
                        String url = item.getUri();
                        boolean isCurrentItem = item.isSameAs(currentItem);

                        //  If it is cached...
                        if (radio.audioCache.isCached(url)) {
                            CacheItem cacheItem = radio.audioCache.getCacheItem(url);

                            //  Unpin finished items that should not stay pinned.
                            if (cacheItem.isPinned() && (!cachingEnabled || !radio.isCached(url))) {
                                radio.audioCache.setPinned(url, false);
                                wasModified = true;
                            }

                            CacheState state = cacheItem.getState();

                            //  Handle auto-caching...
                            if (autoCache && state == CacheState.QUEUED) {
                                //  Auto-Cache queued items, resume auto-caching.
                                if (item.isDownloadable() && !item.getTrackType().isLocal()) {
                                    radio.audioCache.download(item.getUri(), false, false);
                                }
                            } else {
                                //  If it is not the current URL, set it to stopped...
                                if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isSamePlaylist || !isCurrentItem)) {
                                    radio.audioCache.setState(url, CacheState.STOPPED);
                                    wasModified = true;
                                }
                            }
                        }
                        //  It's the current playlist, update the status from the service.
                        if (isSamePlaylist && isCurrentItem) {
                            if (radio.audioService.isPlaying()) {
                                if (radio.audioService.isStreaming()) {
                                    radio.audioCache.setState(url, CacheState.STREAMING);
                                    wasModified = true;
                                } else {
                                    radio.audioCache.setState(url, CacheState.PLAYING);
                                    wasModified = true;
                                }
                            } else if (radio.audioService.isPaused()) {
                                radio.audioCache.setState(url, CacheState.PAUSED);
                                wasModified = true;
                            }
                        }
                    }
                }
            } else {
                // With no service bound only the pin cleanup runs, so play states stay unchanged
                // until the service connects.
                int count = radio.playlist.size();
                for (int i = 0; i < count && !isCancelled(); ++i) {
                    AudioItem item = radio.playlist.getItem(i);

                    if (item != null) {
                        //  If it is cached...
                        String url = item.getUri();
                        if (radio.audioCache.isCached(url)) {
                            CacheItem cacheItem = radio.audioCache.getCacheItem(url);

                            //  Unpin finished items that should not stay pinned.
                            if (cacheItem.isPinned() && (!cachingEnabled || !radio.isCached(url))) {
                                radio.audioCache.setPinned(url, false);
                                wasModified = true;
                            }
                        }
                    }
                }
            }
        }
        return wasModified;
    }

    @Override
    protected final void onPostExecute(Object o) {
        Boolean wasModified = (Boolean) o;
        // Skipping notifyDataSetChanged when nothing changed avoids redrawing the list on every
        // pass.
        if (!isCancelled() && wasModified) {
            BaseAdapter listAdapter = (BaseAdapter) radio.getListAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected final void onCancelled() {
    }

}
