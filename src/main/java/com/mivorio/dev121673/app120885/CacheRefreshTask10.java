/*
 * Runs a background pass that aligns the cache service's per-item pin and playback states with
 * Radio744's attached playlist and the audio service. When there is no audio service it only drops
 * pins. When there is one, it also starts queued downloads, stops stale playing or streaming
 * marks, and stamps the current item. Each loop step checks isCancelled, and onPostExecute
 * notifies the list adapter only when something changed.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask10
        extends AsyncTask {

    // Syncs pin and playback states in the cache with the playlist; returns whether anything changed.
    @Override
    protected final Object doInBackground(Object params[]) {
        boolean changed;
        // A missing playlist or cache service yields false, so the adapter is not touched.
        if (activity.attachedPlaylist != null && activity.audioCacheService != null) {
            boolean autoClean = CacheSettings.isKeepPinned();
            boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
            if (activity.audioService == null) {
                int count = activity.attachedPlaylist.size();
                changed = false;
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = activity.attachedPlaylist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        if (activity.audioCacheService.isCached(url)) {
                            CacheItem cacheItem = activity.audioCacheService.getCacheItem(url);
                            // A pin is dropped unless auto-clean is on and the cached file still
                            // exists. With auto-clean off, every cached pin here is dropped.
                            if (cacheItem.isPinned() && !(autoClean && activity.isCached(url))) {
                                activity.audioCacheService.setPinned(url, false);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                boolean isCurrentPlaylist = activity.attachedPlaylist.matches(activity.audioService.getPlaylist());
                // If the attached list is not the service's playlist, the current item is
                // AudioItem.empty(). The stop test and the final stamping both also check
                // isCurrentPlaylist, so no item in such a list is treated as current.
                AudioItem currentItem = isCurrentPlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
                int count = activity.attachedPlaylist.size();
                changed = false;
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = activity.attachedPlaylist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        boolean isCurrentItem = item.isSameAs(currentItem);
                        if (activity.audioCacheService.isCached(url)) {
                            CacheItem cacheItem = activity.audioCacheService.getCacheItem(url);
                            if (cacheItem.isPinned() && !(autoClean && activity.isCached(url))) {
                                activity.audioCacheService.setPinned(url, false);
                                changed = true;
                            }
                            CacheState state = cacheItem.getState();
                            // A QUEUED entry is downloaded only when auto-download is on and the
                            // item is downloadable and not local. With auto-download off, QUEUED
                            // falls to the else-if, which never matches it.
                            if (autoDownload && state == CacheState.QUEUED) {
                                if (item.isDownloadable() && !item.getTrackType().isLocal())
                                    activity.audioCacheService.download(item.getUri(), false, false);
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isCurrentPlaylist || !isCurrentItem)) {
                                // Example: B is marked PLAYING while the service plays A from the
                                // same list; B is not current, so it becomes STOPPED and changed
                                // is set.
                                activity.audioCacheService.setState(url, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // The current item is stamped from the live service state whether or not
                        // it is cached. While it is playing or paused, changed is set on every
                        // run, so the adapter refreshes each time. If it is neither, its state is
                        // kept.
                        if (isCurrentPlaylist && isCurrentItem)
                            if (activity.audioService.isPlaying()) {
                                if (activity.audioService.isStreaming()) {
                                    activity.audioCacheService.setState(url, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    activity.audioCacheService.setState(url, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (activity.audioService.isPaused()) {
                                activity.audioCacheService.setState(url, CacheState.PAUSED);
                                changed = true;
                            }
                    }
                }
            }
        } else {
            changed = false;
        }
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        if (!isCancelled() && changed.booleanValue()) {
            // The list adapter must be a BaseAdapter or this cast throws.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * This field is not final and this class never assigns it, so it must be set before the task
     * runs, since doInBackground dereferences it without a null check.
     */
    Radio744 activity;
}
