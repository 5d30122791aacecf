/*
 * Background pass that makes the cache service's per-item records agree with the playlist and
 * player. It unpins entries that need not be kept, and downloads QUEUED items when auto-download
 * is on. It also stops stale playing entries and stamps the current item with the player's live
 * state. It returns whether the list must be redrawn.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Radio767CacheSyncTask extends AsyncTask {
    /**
     * Set by the caller before execute; doInBackground reads it with no null check.
     */
    Radio767 radio;

    protected final Object doInBackground(Object aobj[])
    {
        boolean flag3;
        // A missing playlist or cache service makes the pass a no-op that returns false.
        if(radio.playlist == null || radio.audioCacheService == null)
        {
            if(radio.playlist != null) {
                AudioCacheService audiocacheservice = radio.audioCacheService;
            }
            flag3 = false;
        } else {
            // Both settings are read once at the start of each run.
            boolean flag1 = CacheSettings.isKeepPinned();
            boolean flag = CacheSettings.isAutoDownloadEnabled();
            if(radio.audioService != null) {
                // Only a matching playlist has its items compared with the service's current item;
                // otherwise AudioItem.empty() is used as the comparison target.
                boolean flag2 = radio.playlist.matches(radio.audioService.getPlaylist());
                AudioItem audioitem = flag2 ? radio.audioService.getCurrentItem() : AudioItem.empty();
                int j = radio.playlist.size();
                flag3 = false;
                int i = 0;
                for(;i<j;i++) {
                    // Cancellation is checked once per item, so a cancelled pass keeps the changes
                    // already made.
                    if(isCancelled())
                            break;
                    AudioItem audioitem1 = radio.playlist.getItem(i);
                    if(audioitem1 != null) {
                        String s = audioitem1.getUri();
                        boolean flag5 = audioitem1.isSameAs(audioitem);
                        if(radio.audioCacheService.isCached(s)) {
                            CacheItem cacheitem = radio.audioCacheService.getCacheItem(s);
                            if(cacheitem.isPinned())
                            {
                                boolean flag7 = false;
                                // An entry is unpinned unless keep-pinned is enabled and
                                // hasNowPlayingReference confirms the URI.
                                if(flag1) flag7 = radio.hasNowPlayingReference(s);
                                if(!flag7)
                                {
                                    radio.audioCacheService.setPinned(s, false);
                                    flag3 = true;
                                }
                            }
                            CacheState cachestate = cacheitem.getState();
                            if(flag && cachestate == CacheState.QUEUED) {
                                // Only downloadable, non-local items are downloaded. This branch
                                // leaves flag3 alone, so a download by itself does not trigger a
                                // refresh.
                                if(audioitem1.isDownloadable() && !audioitem1.getTrackType().isLocal())
                                    radio.audioCacheService.download(audioitem1.getUri(), false, false);
                            } else if((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!flag2 || !flag5))
                            {
                                // A PLAYING or STREAMING entry is set to STOPPED when it is not
                                // the current item of a matching playlist.
                                radio.audioCacheService.setState(s, CacheState.STOPPED);
                                flag3 = true;
                            }
                        }
                        // Applies to the current item even if it was not cached. Playing gives
                        // STREAMING or PLAYING; paused gives PAUSED; any other player state writes
                        // nothing.
                        if(flag2 && flag5)
                            if(radio.audioService.isPlaying())
                            {
                                if(radio.audioService.isStreaming())
                                {
                                    radio.audioCacheService.setState(s, CacheState.STREAMING);
                                    flag3 = true;
                                } else
                                {
                                    radio.audioCacheService.setState(s, CacheState.PLAYING);
                                    flag3 = true;
                                }
                            } else
                            if(radio.audioService.isPaused())
                            {
                                radio.audioCacheService.setState(s, CacheState.PAUSED);
                                flag3 = true;
                            }
                    }
                }
            } else {
                // With no audio service bound, only pins are reconciled.
                int k = radio.playlist.size();
                flag3 = false;
                for(int i=0;i<k;i++) {
                    if(isCancelled())
                            break;
                    AudioItem audioitem2 = radio.playlist.getItem(i);
                    if(audioitem2 != null) {
                        String s1 = audioitem2.getUri();
                        if(radio.audioCacheService.isCached(s1)) {
                            CacheItem cacheitem1 = radio.audioCacheService.getCacheItem(s1);
                            if(cacheitem1.isPinned())
                            {
                                boolean flag6 = false;
                                if(flag1) flag6 = radio.hasNowPlayingReference(s1);
                                if(!flag6)
                                {
                                    radio.audioCacheService.setPinned(s1, false);
                                    flag3 = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // true when at least one pin or state was changed.
        return new Boolean(flag3);
    }

    /**
     * Left empty, so cancellation skips the refresh in onPostExecute.
     */
    protected final void onCancelled()
    {
    }

    protected final void onPostExecute(Object obj)
    {
        Boolean boolean1 = (Boolean)obj;
        // Refreshes the adapter only for an uncancelled run that reported a change.
        if(!isCancelled() && boolean1.booleanValue())
        {
            BaseAdapter baseadapter = (BaseAdapter)radio.getListAdapter();
            if(baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }
}
