/*
 * Runs in the background to bring the cache service's per-item records into line with the Radio775
 * playlist and, if there is one, the audio service. doInBackground goes through each playlist
 * item. It unpins items that the keep-pinned check does not hold, starts queued downloads when
 * auto-download is on, and rewrites playing, streaming and paused states so that only the
 * service's current item shows as active. It returns whether any record changed, and onPostExecute
 * then refreshes the list adapter only in that case. The radio field has to be set before the task
 * runs, because doInBackground reads it at once.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Radio775CacheSyncTask extends AsyncTask<Object, Void, Object> {
    Radio775 radio;

    @Override
    protected void onCancelled() {
        // Don't need to do anything here
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Each pin or state write below sets this to true; the download request does not.
        boolean dataChanged = false;

        // With no playlist or no cache service there is nothing to reconcile, and the task reports
        // no change.
        if(radio.playlist != null && radio.audioCacheService != null) {
            // Check options
            boolean autoRemove = CacheSettings.isKeepPinned();
            boolean preload = CacheSettings.isAutoDownloadEnabled();

            if(radio.audioService != null) {
                // There's an audio service, so we can try to update states and do fancier stuff
                final boolean serviceIsCurrent = radio.playlist.matches(radio.audioService.getPlaylist());
                final AudioItem currentItem = serviceIsCurrent ? radio.audioService.getCurrentItem() : AudioItem.empty();

                final int numItems = radio.playlist.size();
                // isCancelled is checked before each item, so a cancel stops the loop between
                // items, and writes already made stay in place.
                for(int i = 0; i < numItems && !isCancelled(); i++) {
                    AudioItem item = radio.playlist.getItem(i);

                    // Skip null items.
                    if(item != null) {
                        String cacheKey = item.getUri();
                        // This only counts when serviceIsCurrent is true; otherwise it is compared
                        // against the empty item.
                        boolean isCurrent = item.isSameAs(currentItem);

                        if(radio.audioCacheService.isCached(cacheKey)) {
                            CacheItem cacheItem = radio.audioCacheService.getCacheItem(cacheKey);

                            // Process pinned status for removal.
                            if(cacheItem.isPinned()) {
                                // With autoRemove off, every pinned item is unpinned. With it on,
                                // only items whose cached file isTrackCached does not find are unpinned.
                                boolean inUse = autoRemove && radio.isTrackCached(cacheKey);
                                if(!inUse) {
                                    radio.audioCacheService.setPinned(cacheKey, false);
                                    dataChanged = true;
                                }
                            }

                            CacheState cacheState = cacheItem.getState();

                            // Only QUEUED records are downloaded, and only when the item is
                            // downloadable and not local.
                            if(preload && cacheState == CacheState.QUEUED) {
                                if(item.isDownloadable() && !item.getTrackType().isLocal()) {
                                    radio.audioCacheService.download(item.getUri(), false, false);
                                }
                            }
                            else if(cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
                                // Item was cached and is marked as playing.
                                // If the item isn't the current one, mark it stopped.
                                if(!serviceIsCurrent || !isCurrent) {
                                    radio.audioCacheService.setState(cacheKey, CacheState.STOPPED);
                                    dataChanged = true;
                                }
                            }
                        }

                        // This block runs whether or not the item has a cache record. For example,
                        // if the service is playing a stream, the current item becomes STREAMING.
                        // If the service is neither playing nor paused, the item's state is left
                        // as it is. The stop branch above uses the opposite condition, so no item
                        // is both stopped and marked active in one pass.
                        if(serviceIsCurrent && isCurrent) {
                            if(radio.audioService.isPlaying()) {
                                if(radio.audioService.isStreaming()) {
                                    radio.audioCacheService.setState(cacheKey, CacheState.STREAMING);
                                    dataChanged = true;
                                }
                                else {
                                    radio.audioCacheService.setState(cacheKey, CacheState.PLAYING);
                                    dataChanged = true;
                                }
                            }

                            else if(radio.audioService.isPaused()) {
                                radio.audioCacheService.setState(cacheKey, CacheState.PAUSED);
                                dataChanged = true;
                            }
                        }
                    }
                }
            }
            else {
                // No audio service, so only process pinned status
                final int numItems = radio.playlist.size();
                // Without an audio service no states are touched; only the pin rule is applied,
                // and the loop still stops early on cancel.
                for(int i = 0; i < numItems && !isCancelled(); i++) {
                    AudioItem item = radio.playlist.getItem(i);

                    // Skip null items.
                    if(item != null) {
                        String cacheKey = item.getUri();
                        if(radio.audioCacheService.isCached(cacheKey)) {
                            CacheItem cacheItem = radio.audioCacheService.getCacheItem(cacheKey);

                            if(cacheItem.isPinned()) {
                                boolean inUse = autoRemove && radio.isTrackCached(cacheKey);
                                if(!inUse) {
                                    radio.audioCacheService.setPinned(cacheKey, false);
                                    dataChanged = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The flag is boxed so that onPostExecute can read it back from the Object result.
        return new Boolean(dataChanged);
    }

    @Override
    protected void onPostExecute(Object result) {
        // This cast holds because doInBackground always returns a Boolean.
        final Boolean dataChanged = (Boolean)result;

        if(!isCancelled()) {
            if(dataChanged) {
                // getListAdapter has to return a BaseAdapter here; if it returns null, the refresh
                // is skipped.
                final BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
