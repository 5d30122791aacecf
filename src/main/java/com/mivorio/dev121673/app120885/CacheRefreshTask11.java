/*
 * On a background thread, aligns each playlist item's cache entry with the playback service and
 * the cache settings. Then, on the main thread, it refreshes the list adapter only if a pin or
 * state was changed. It needs both the playlist and the cache service, and without the playback
 * service only pins are cleared. The loops stop early once the task is cancelled, and a cancelled
 * task never touches the adapter.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask11 extends AsyncTask {
    /**
     * Must be assigned before execute, as doInBackground reads the playlist and both services
     * through it with no null check on the field.
     */
    Radio756 radio;

    // brings the cache states of the playlist items in line with the player and the cached files
    protected final Object doInBackground(Object[] params) {
        boolean isCompletedEnabled = true;
        boolean isQueuedEnabled = true;
        boolean listUpdated = false;

        // Without a playlist or a cache service nothing is read and the task returns false, so the
        // adapter is not refreshed.
        if ( radio.playlist != null && radio.audioCacheService != null ) {
            isCompletedEnabled = CacheSettings.isKeepPinned();
            isQueuedEnabled = CacheSettings.isAutoDownloadEnabled();
            if ( radio.audioService != null ) {
                boolean isPlayingEligible = false;
                boolean isSelectionEligible = false;
                // An item can only count as current when the activity's playlist matches the
                // service's; otherwise each item is compared with AudioItem.empty().
                isPlayingEligible = radio.playlist.matches( radio.audioService.getPlaylist() );
                AudioItem currentItem = isPlayingEligible == false ? AudioItem.empty() : radio.audioService.getCurrentItem();
                int itemCount = radio.playlist.size();
                for ( int index = 0; index < itemCount && isCancelled() == false; index++ ) {
                    AudioItem item = radio.playlist.getItem( index );
                    if ( item != null ) {
                        String url = item.getUri();
                        isSelectionEligible = item.isSameAs( currentItem );
                        if ( radio.audioCacheService.isCached( url ) == true ) {
                            // getCacheItem is assumed non-null once isCached returned true.
                            CacheItem cacheItem = radio.audioCacheService.getCacheItem( url );
                            // A pinned flag is cleared when keeping pins is disabled or isCached
                            // returns false for the url.
                            if ( cacheItem.isPinned() != false && !( isCompletedEnabled != false && radio.isCached( url ) ) ) {
                                radio.audioCacheService.setPinned(url, false);
                                listUpdated = true;
                            }
                            CacheState cacheState = cacheItem.getState();
                            // A queued entry is downloaded only when auto-download is on and the
                            // item is downloadable and not local. Matching this branch skips the
                            // stop check below, and the download does not set listUpdated.
                            if ( isQueuedEnabled != false && cacheState == CacheState.QUEUED ) {
                                if ( item.isDownloadable() == true && item.getTrackType().isLocal() == false ) {
                                    radio.audioCacheService.download( item.getUri(), false, false );
                                }
                            } else if ( cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING ) {
                                // Example: the service plays item 2 of a matching playlist while
                                // item 0 is still marked PLAYING; item 0 is not the current item,
                                // so it becomes STOPPED.
                                if ( isPlayingEligible == false || isSelectionEligible == false ) {
                                    radio.audioCacheService.setState( url, CacheState.STOPPED );
                                    listUpdated = true;
                                }
                            }
                        }
                        // Runs for cached and uncached items alike, but only for the current item
                        // of a matching playlist. Because the state is written on every pass, a
                        // playing or paused current item makes each run return true and refresh
                        // the adapter.
                        if ( isPlayingEligible == false || isSelectionEligible == false ) {
                        } else if ( radio.audioService.isPlaying() != false ) {
                            if ( radio.audioService.isStreaming() == false ) {
                                radio.audioCacheService.setState( url, CacheState.PLAYING );
                                listUpdated = true;
                            } else {
                                radio.audioCacheService.setState( url, CacheState.STREAMING );
                                listUpdated = true;
                            }
                        } else if ( radio.audioService.isPaused() == true ) {
                            radio.audioCacheService.setState( url, CacheState.PAUSED );
                            listUpdated = true;
                        }
                    }
                }
            } else {
                // With no playback service there is no current item, so only the pin rule is
                // applied and no state changes.
                int itemCount = radio.playlist.size();
                for ( int index = 0; index < itemCount && isCancelled() == false; index++ ) {
                    AudioItem item = radio.playlist.getItem( index );
                    if ( item != null ) {
                        String url = item.getUri();
                        if ( radio.audioCacheService.isCached( url ) != false ) {
                            CacheItem cacheItem = radio.audioCacheService.getCacheItem( url );
                            if ( cacheItem.isPinned() != false && !( isCompletedEnabled != false && radio.isCached( url ) ) ) {
                                radio.audioCacheService.setPinned( url, false );
                                listUpdated = true;
                            }
                        }
                    }
                }
            }
        } else if ( radio.playlist != null ) {
            if ( radio.audioCacheService == null ) {
            }
        }
        Boolean result = new Boolean(listUpdated);
        return result;
    }

    /**
     * Runs on the main thread after doInBackground; the adapter is notified only when a change was
     * recorded and the task was not cancelled.
     */
    protected final void onPostExecute(Object obj) {
        Boolean result = ( (Boolean) obj ).booleanValue();
        if ( isCancelled() == false && (boolean) result != false ) {
            BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
            if ( adapter != null ) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    protected final void onCancelled() {
    }

}
