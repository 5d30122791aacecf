/*
 * Runs off the UI thread to bring the cache service's per-track pin flags and states in line with
 * the activity's playlist and the playback service. doInBackground walks the playlist item by
 * item, makes its changes directly on the cache service, and returns whether anything changed.
 * onPostExecute then redraws the list on the UI thread only when something did change.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Radio776CacheSyncTask extends AsyncTask {

    /**
     * Must be assigned before execute, because doInBackground dereferences it straight away. It is
     * read on the worker thread and again on the UI thread.
     */
    Radio776 activity;

    Radio776CacheSyncTask() {
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Set to true whenever a pin flag or a cache state is changed; a re-requested download
        // does not set it.
        boolean refresh = false;
        // With no playlist or no cache service, nothing is touched and false is returned.
        if (activity.playlist == null || activity.audioCacheService == null) {
            if (activity.playlist != null) {
                AudioCacheService cacheService = activity.audioCacheService;
            }
        } else {
            // Both settings are read once per run, so every item is judged by the same values.
            boolean clearStartedOnRepeat = CacheSettings.isKeepPinned();
            boolean preserveQueue = CacheSettings.isAutoDownloadEnabled();

            // With a playback service bound, states are reconciled along with pins; without one,
            // only the pin rule runs.
            if (activity.audioService != null) {
                // playlistInSync is true only when the service holds this same playlist. Otherwise
                // AudioItem.empty() stands in for the current item, and the later current-track
                // step also requires playlistInSync.
                boolean playlistInSync = activity.playlist.matches(activity.audioService.getPlaylist());
                AudioItem playingItem = null;
                if (playlistInSync)
                    playingItem = activity.audioService.getCurrentItem();
                else
                    playingItem = AudioItem.empty();

                int index = 0;
                int itemCount = activity.playlist.size();

                // isCancelled is checked before each item, so a cancel stops the loop between
                // items while changes already made are kept.
                for (; index < itemCount && !isCancelled(); ++index) {
                    AudioItem item = activity.playlist.getItem(index);

                    if (item != null) {
                        String key = item.getUri();
                        boolean isCurrentTrack = item.isSameAs(playingItem);
                        if (activity.audioCacheService.isCached(key)) {
                            CacheItem cacheItem = activity.audioCacheService.getCacheItem(key);
                            // A pinned item is unpinned unless clearStartedOnRepeat is set and the
                            // activity reports the key as cached. For example, with that setting
                            // off, every pinned item is unpinned.
                            if (cacheItem.isPinned()
                                    && (!clearStartedOnRepeat || !activity.isCached(key))) {
                                activity.audioCacheService.setPinned(key, false);
                                refresh = true;
                            }

                            CacheState state = cacheItem.getState();

                            // With preserveQueue on, a QUEUED item that is downloadable and not a
                            // local track has its download requested again.
                            if (preserveQueue && state == CacheState.QUEUED) {
                                if (item.isDownloadable() && !item.getTrackType().isLocal())
                                    activity.audioCacheService.download(item.getUri(), false, false);
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING)
                                    && (!playlistInSync || !isCurrentTrack)) {
                                // Any item still marked PLAYING or STREAMING that is not the
                                // service's current track is set to STOPPED; when the playlist is
                                // out of sync, every such item is stopped.
                                activity.audioCacheService.setState(key, CacheState.STOPPED);
                                refresh = true;
                            }
                        }

                        // The current track's state is then taken from the service even if its key
                        // was not cached: STREAMING or PLAYING while it plays, PAUSED while
                        // paused, and left unchanged otherwise.
                        if (playlistInSync && isCurrentTrack) {
                            if (activity.audioService.isPlaying()) {
                                if (activity.audioService.isStreaming()) {
                                    activity.audioCacheService.setState(key, CacheState.STREAMING);
                                    refresh = true;
                                } else {
                                    activity.audioCacheService.setState(key, CacheState.PLAYING);
                                    refresh = true;
                                }
                            } else if (activity.audioService.isPaused()) {
                                activity.audioCacheService.setState(key, CacheState.PAUSED);
                                refresh = true;
                            }
                        }
                    }
                }
            } else {
                // Without a playback service, only the unpin rule above is applied; no states
                // change.
                int index = 0;
                int itemCount = activity.playlist.size();

                for (; index < itemCount && !isCancelled(); ++index) {
                    AudioItem item = activity.playlist.getItem(index);
                    if (item != null) {
                        String key = item.getUri();
                        if (activity.audioCacheService.isCached(key)) {
                            CacheItem cacheItem = activity.audioCacheService.getCacheItem(key);
                            if (cacheItem.isPinned()
                                    && (!clearStartedOnRepeat || !activity.isCached(key))) {
                                activity.audioCacheService.setPinned(key, false);
                                refresh = true;
                            }
                        }
                    }
                }
            }
        }

        // Boxed because the raw AsyncTask hands its result to onPostExecute as an Object.
        return new Boolean(refresh);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean refresh = (Boolean) result;

        // The redraw is skipped when the task was cancelled or when nothing changed.
        if (!isCancelled() && refresh.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancelling adds no cleanup here: partial changes stay and the list is not refreshed.
     */
    @Override
    protected final void onCancelled() {
    }
}
