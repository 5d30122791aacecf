/*
 * Reconciles the cache service's per-item pin and playback state with the Radio732 playlist on a
 * background thread, then refreshes the list on the UI thread if anything changed. With an audio
 * service bound, each playlist item may be unpinned, handed to download again or marked stopped,
 * and the service's current track gets STREAMING, PLAYING or PAUSED. Without a service only the
 * unpin step runs. Both loops check isCancelled() before each item, and onPostExecute skips the
 * refresh after a cancel.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask8 extends AsyncTask {
    /**
     * Must be assigned before execute(); doInBackground reads it without a null check.
     */
    Radio732 radio;

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final Object doInBackground(Object ... parameters) {
        boolean changed = false;

        // With no playlist or no cache service the task does nothing and reports no change.
        if (radio.playlist != null && radio.audioCacheService != null) {
            final boolean pinned = CacheSettings.isKeepPinned();
            // Read from the auto-download setting; it gates the download of QUEUED items below.
            final boolean autoClear = CacheSettings.isAutoDownloadEnabled();
            boolean isCurrent;
            AudioItem currentItem;
            String key;

            if (radio.audioService != null) {
                // If the service plays another playlist, isCurrent is false, so no item gets the
                // playing-state update and every PLAYING or STREAMING entry in this list is set to
                // STOPPED.
                isCurrent = radio.playlist.matches(radio.audioService.getPlaylist());

                if (isCurrent)
                    currentItem = radio.audioService.getCurrentItem();
                else
                    currentItem = AudioItem.empty();

                final int count = radio.playlist.size();
                AudioItem item;

                for (int i = 0; i < count && !isCancelled(); i++) {
                    item = radio.playlist.getItem(i);

                    if (item != null) {
                        key = item.getUri();
                        final boolean isCurrentItem = item.isSameAs(currentItem);

                        if (radio.audioCacheService.isCached(key)) {
                            final CacheItem cacheItem = radio.audioCacheService.getCacheItem(key);

                            // A pinned item stays pinned only when the keep-pinned setting is on
                            // and radio.isTrackCached(key) holds. With the setting off, every
                            // pinned item in the list is unpinned.
                            if (cacheItem.isPinned() && !(pinned && radio.isTrackCached(key))) {
                                radio.audioCacheService.setPinned(key, false);
                                changed = true;

                            }

                            final CacheState currentState = cacheItem.getState();

                            // A QUEUED item goes to download only when auto-download is on, the
                            // item is downloadable and its source is not local.
                            if (autoClear && currentState == CacheState.QUEUED) {
                                if (item.isDownloadable()) {
                                    final SourceType source = item.getTrackType();

                                    if (!source.isLocal())
                                        radio.audioCacheService.download(item.getUri(), false, false);
                                }

                            } else if (currentState == CacheState.PLAYING || currentState == CacheState.STREAMING) {
                                // A PLAYING or STREAMING entry is stopped unless it is the
                                // service's current track in the same playlist.
                                if (!isCurrent || !isCurrentItem) {
                                    radio.audioCacheService.setState(key, CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                        }

                        // Runs even when isCached(key) was false above.
                        if (isCurrent && isCurrentItem) {
                            // isPlaying is checked first. Playing and streaming gives STREAMING,
                            // playing otherwise gives PLAYING, paused gives PAUSED, and any other
                            // player state leaves the entry unchanged.
                            if (radio.audioService.isPlaying()) {
                                if (radio.audioService.isStreaming()) {
                                    radio.audioCacheService.setState(key, CacheState.STREAMING);
                                    changed = true;

                                } else {
                                    radio.audioCacheService.setState(key, CacheState.PLAYING);
                                    changed = true;
                                }

                            } else if (radio.audioService.isPaused()) {
                                radio.audioCacheService.setState(key, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }

            } else {
                final int count = radio.playlist.size();
                AudioItem item;

                for (int i = 0; i < count && !isCancelled(); i++) {
                    item = radio.playlist.getItem(i);

                    if (item != null) {
                        key = item.getUri();

                        if (radio.audioCacheService.isCached(key)) {
                            final CacheItem cacheItem = radio.audioCacheService.getCacheItem(key);

                            if (cacheItem.isPinned() && !(pinned && radio.isTrackCached(key))) {
                                radio.audioCacheService.setPinned(key, false);
                                changed = true;
                            }
                        }
                    }
                }
            }
        }

        // Boxed so onPostExecute can read it through the untyped AsyncTask result.
        return new Boolean(changed);
    }

    @Override
    protected final void onPostExecute(final Object membersParam) {
        final Boolean changed = (Boolean) membersParam;

        // Runs on the UI thread; notifyDataSetChanged redraws the rows with the new cache state.
        if (!isCancelled() && changed) {
            final BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();

            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
