package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Same reconciliation as the other cache refresh task, here for Radio733. radio must be assigned
 * before execute, or doInBackground throws on its first read. The result is a Boolean change flag.
 */
final class CacheRefreshFallbackTask extends AsyncTask {
    Radio733 radio;

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final Object doInBackground(Object ... parameters) {
        boolean changed = false;

        // Without a playlist or a cache service nothing changes and false is returned.
        if (radio.playlist != null && radio.audioCache != null) {
            final boolean pinned = CacheSettings.isKeepPinned();
            // The auto-clear setting, named queued here, decides whether queued items go back to
            // download.
            final boolean queued = CacheSettings.isAutoDownloadEnabled();
            boolean isCurrent;
            AudioItem currentItem;
            String key;

            if (radio.audioService != null) {
                /**
                 * Collect the following information about the current playing track:
                 *   - Which playlist is in use by the service?
                 *   - Is the current service playlist the same playlist as the application?
                 *   - If so, what is the current playing track?
                 */
                isCurrent = radio.playlist.matches(radio.audioService.getPlaylist());

                // When the service is playing another playlist, AudioItem.empty() is used and
                // isCurrent stops every state write for the current track.
                if (isCurrent)
                    currentItem = radio.audioService.getCurrentItem();
                else
                    currentItem = AudioItem.empty();

                final int count = radio.playlist.size();
                AudioItem item;

                // Iterate the items in the playlist as long as there is anything to process
                // and this task has not been cancelled
                for (int i = 0; i < count && !isCancelled(); i++) {
                    // If the task is cancelled partway, changes already made stay in place;
                    // changed still reports them, but onPostExecute skips the refresh.
                    item = radio.playlist.getItem(i);

                    if (item != null) {
                        key = item.getUri();
                        // The current track is found with item.matches, not by index or key
                        // equality.
                        final boolean isCurrentItem = item.isSameAs(currentItem);

                        // If this item is in the cache...
                        if (radio.audioCache.isCached(key)) {
                            final CacheItem cacheItem = radio.audioCache.getCacheItem(key);

                            // Complete items are unpinned unless the settings keep this key pinned
                            if (cacheItem.isPinned() && !(pinned && radio.isCached(key))) {
                                // changed is set even when the key was already unpinned, so every
                                // complete, unkept item triggers a refresh.
                                radio.audioCache.setPinned(key, false);
                                changed = true;
                            }

                            /*
                             * Queued cacheable items that are not local are handed to the cache
                             * again; playing or streaming items that are not the current track
                             * are marked as STOPPED.
                             */
                            final CacheState currentState = cacheItem.getState();

                            if (queued && currentState == CacheState.QUEUED) {
                                if (item.isDownloadable()) {
                                    final SourceType source = item.getTrackType();

                                    // Local sources are never downloaded.
                                    if (!source.isLocal())
                                        radio.audioCache.download(item.getUri(), false, false);
                                }

                            } else if (currentState == CacheState.PLAYING || currentState == CacheState.STREAMING) {
                                // This also covers the case where the service plays another
                                // playlist: then every PLAYING or STREAMING mark in this list is
                                // cleared.
                                if (!isCurrent || !isCurrentItem) {
                                    radio.audioCache.setState(key, CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                        }

                        /**
                         * Update the state of the current track if it is the current playing item
                         * and the current playing playlist is in use by the back ground service.
                         */
                        if (isCurrent && isCurrentItem) {
                            // setState runs even if the key is not cached. When the player is
                            // neither playing nor paused, the state is left as it is.
                            if (radio.audioService.isPlaying()) {
                                if (radio.audioService.isStreaming()) {
                                    radio.audioCache.setState(key, CacheState.STREAMING);
                                    changed = true;

                                } else {
                                    radio.audioCache.setState(key, CacheState.PLAYING);
                                    changed = true;
                                }

                            } else if (radio.audioService.isPaused()) {
                                radio.audioCache.setState(key, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }

            } else {
                /**
                 * Update cached items according to the preference settings with
                 * the active playlist from the UI.
                 */
                final int count = radio.playlist.size();
                // This branch only changes pins, never states.
                AudioItem item;

                // Iterate the items in the playlist as long as there is anything to process
                // and this task has not been cancelled
                for (int i = 0; i < count && !isCancelled(); i++) {
                    item = radio.playlist.getItem(i);

                    if (item != null) {
                        key = item.getUri();

                        // If this item is in the cache...
                        if (radio.audioCache.isCached(key)) {
                            final CacheItem cacheItem = radio.audioCache.getCacheItem(key);

                            // Complete items are unpinned unless the settings keep this key pinned
                            if (cacheItem.isPinned() && !(pinned && radio.isCached(key))) {
                                radio.audioCache.setPinned(key, false);
                                changed = true;
                            }
                        }
                    }
                }
            }
        }

        // If an update was performed, return TRUE so the UI gets updated after execution
        return new Boolean(changed);
    }

    /**
     * After this task completes, refresh the list if anything changed
     */
    @Override
    protected final void onPostExecute(final Object membersParam) {
        // The cast depends on doInBackground always returning a Boolean.
        final Boolean changed = (Boolean) membersParam;

        // A cancelled task never refreshes, even after partial changes.
        if (!isCancelled() && changed) {
            final BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();

            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
