/*
 * Runs off the UI thread to reconcile the audio cache service with the activity's playlist. It
 * unpins cached items, restarts queued downloads, resets stale playing states and records the
 * state of the item the audio service is playing. It returns whether any cache entry changed, and
 * onPostExecute, back on the UI thread, redraws the list only in that case.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * A task to sync cache items with the playlist in the background.
 */
final class Radio748CacheSyncTask extends AsyncTask {
    /** The owning activity */
    Radio748 radio;

    /** Synchronize target state and cache items in the background. */
    @Override
    protected final Object doInBackground(Object[] p) {
        // Set only by unpin and state changes; starting a download does not count.
        boolean didSomething = false;

        // Without a playlist or a cache service the task changes nothing and reports false.
        if ((radio.playlist != null) && (radio.audioCacheService != null)) {
            // Both settings are read once per run, so a change made during the loop takes effect
            // on the next run.
            boolean syncEndState = CacheSettings.isKeepPinned();
            boolean syncQueue = CacheSettings.isAutoDownloadEnabled();

            if (radio.audioService != null) {
                // Playing states are tied to items only when the service's playlist matches this
                // one; otherwise AudioItem.empty() is the comparison target.
                boolean playingPlaylist = radio.playlist.matches(radio.audioService.getPlaylist());
                AudioItem playingItem = (playingPlaylist ? radio.audioService.getCurrentItem() : AudioItem.empty());

                int pc = radio.playlist.size();
                // isCancelled is checked before each item, so a cancel stops the walk early.
                for (int i = 0; (i < pc) && (!isCancelled()); i++) {
                    AudioItem item = radio.playlist.getItem(i);
                    if(item == null) continue;
                    
                    String itemId = item.getUri();
                    boolean playing = item.isSameAs(playingItem);

                    if (radio.audioCacheService.isCached(itemId)) {
                        CacheItem existing = radio.audioCacheService.getCacheItem(itemId);
                        
                        // Unpin the item unless it is protected
                        if (existing.isPinned()) {
                            // Unpins when keep-pinned is off, or when it is on and the item is not
                            // protected; for example, keep-pinned on with a protected item leaves
                            // the pin in place.
                            if(!syncEndState || !Radio748.isItemProtected(radio, itemId)) {
                                radio.audioCacheService.setPinned(itemId, false);
                                didSomething = true;
                            }
                        }

                        CacheState cacheState = existing.getState();

                        // If the queue sync flag is set and the item is queued, make sure that the download is started
                        if (syncQueue && (cacheState == CacheState.QUEUED)) {
                            // Local or non-downloadable tracks stay queued.
                            if(item.isDownloadable() && !item.getTrackType().isLocal()) {
                                radio.audioCacheService.download(item.getUri(), false, false);
                            }
                        } else if(((cacheState == CacheState.PLAYING) || (cacheState == CacheState.STREAMING)) && (!playingPlaylist || !playing)) {
                            // Only a PLAYING or STREAMING entry that is not the current item of
                            // the matching playlist is reset, so the current item keeps its state
                            // here.
                            radio.audioCacheService.setState(itemId, CacheState.STOPPED);
                            didSomething = true;
                        }
                    }

                    // If the item is playing, update its state
                    if (playingPlaylist && playing) {
                        // Runs even for uncached items; a current item that is neither playing nor
                        // paused is left unchanged.
                        if (radio.audioService.isPlaying()) {
                            if(radio.audioService.isStreaming()) {
                                radio.audioCacheService.setState(itemId, CacheState.STREAMING);
                                didSomething = true;
                            } else {
                                radio.audioCacheService.setState(itemId, CacheState.PLAYING);
                                didSomething = true;
                            }
                        } else if(radio.audioService.isPaused()) {
                            radio.audioCacheService.setState(itemId, CacheState.PAUSED);
                            didSomething = true;
                        }
                    }
                }
            } else {
                // With no audio service bound, only the unpin rule is applied.
                int pc = radio.playlist.size();

                for (int i = 0; (i < pc) && (!isCancelled()); i++) {
                    AudioItem item = radio.playlist.getItem(i);
                    if(item == null) continue;
                    String itemId = item.getUri();
                    
                    if (radio.audioCacheService.isCached(itemId) && radio.audioCacheService.getCacheItem(itemId).isPinned()) {
                        if(!syncEndState || !Radio748.isItemProtected(radio, itemId)) {
                            radio.audioCacheService.setPinned(itemId, false);
                            didSomething = true;
                        }
                    }
                }
            }
        }

        return new Boolean(didSomething);
    }

    /** Notify the list adapter that it needs to redraw its data. */
    @Override
    protected final void onPostExecute(Object result) {
        Boolean messageResult = (Boolean) result;
        // A cancelled task skips the redraw even if it changed cache entries.
        if (!isCancelled()) {
            if (messageResult.booleanValue()) {
                BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected final void onCancelled() {
    }
}
