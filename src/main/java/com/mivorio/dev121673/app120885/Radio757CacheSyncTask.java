/*
 * Brings the cache service's pin and playback states in line with the screen's playlist on a
 * background thread. It then refreshes the list adapter on the UI thread if anything changed.
 * syncCacheStates walks the playlist and unpins cached entries it should not keep. It also starts
 * queued downloads when auto-download is on, stops stale PLAYING or STREAMING entries, and writes
 * the player's live state onto the current item. Its Boolean result goes to onPostExecute.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Radio757CacheSyncTask extends AsyncTask {
    /**
     * Nothing in this class assigns it, so the creator must set it before execute; syncCacheStates
     * reads it at once.
     */
    Radio757 radio;

    /**
     * The result only ever goes from false to true within a run. It is false straight away when
     * the playlist or the cache service is null.
     */
    private Boolean syncCacheStates() {
        boolean flag = false;
        if(radio.playlist != null && radio.audioCacheService != null)
        {
            boolean flag1 = CacheSettings.isKeepPinned();
            boolean flag2 = CacheSettings.isAutoDownloadEnabled();
            if(radio.audioService != null)
            {
                // Live states are applied only when the screen shows the playlist the audio
                // service holds; otherwise every PLAYING or STREAMING entry counts as stale.
                boolean flag3 = radio.playlist.matches(radio.audioService.getPlaylist());
                AudioItem audioitem;
                boolean flag4;
                // With a different playlist, each entry is compared against AudioItem.empty()
                // rather than the player's current item.
                if(flag3)
                    audioitem = radio.audioService.getCurrentItem();
                else
                    audioitem = AudioItem.empty();
                int k = radio.playlist.size();
                int i = 0;
                flag4 = false;
                // isCancelled is checked before each item, so a cancel stops the walk part-way and
                // keeps the changes already made.
                while(i < k && !isCancelled()) 
                {
                    AudioItem audioitem1 = radio.playlist.getItem(i);
                    boolean flag6 = flag4;
                    if(audioitem1 != null)
                    {
                        String s = audioitem1.getUri();
                        boolean flag7 = audioitem1.isSameAs(audioitem);
                        boolean flag8;
                        if(radio.audioCacheService.isCached(s))
                        {
                            CacheItem cacheitem = radio.audioCacheService.getCacheItem(s);
                            // Unpin unless pinning is enabled and the item is still in use
                            if(cacheitem.isPinned() && !(flag1 && Radio757.isItemInUse(radio, s)))
                            {
                                radio.audioCacheService.setPinned(s, false);
                                flag4 = true;
                            }
                            CacheState cachestate = cacheitem.getState();
                            // Queued entries are sent to download only when auto-download is on;
                            // starting a download does not by itself make the result true.
                            if(flag2 && cachestate == CacheState.QUEUED)
                            {
                                // Local tracks and entries that cannot be downloaded stay queued.
                                if(audioitem1.isDownloadable() && !audioitem1.getTrackType().isLocal())
                                {
                                    radio.audioCacheService.download(audioitem1.getUri(), false, false);
                                    flag8 = flag4;
                                } else
                                {
                                    flag8 = flag4;
                                }
                            } else
                            if(cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING)
                            {
                                flag8 = flag4;
                                // A PLAYING or STREAMING entry is set to STOPPED unless it is the
                                // current item of the matching playlist.
                                if(!flag3 || !flag7)
                                {
                                    radio.audioCacheService.setState(s, CacheState.STOPPED);
                                    flag8 = true;
                                }
                            } else
                            {
                                flag8 = flag4;
                            }
                        } else
                        {
                            flag8 = flag4;
                        }
                        flag6 = flag8;
                        if(flag3)
                        {
                            flag6 = flag8;
                            // For the current item the state is written even when its URI is not
                            // cached. The result turns true whenever the player is playing or
                            // paused, so a running track makes every pass refresh the list.
                            if(flag7)
                                if(radio.audioService.isPlaying())
                                {
                                    if(radio.audioService.isStreaming())
                                    {
                                        radio.audioCacheService.setState(s, CacheState.STREAMING);
                                        flag6 = true;
                                    } else
                                    {
                                        radio.audioCacheService.setState(s, CacheState.PLAYING);
                                        flag6 = true;
                                    }
                                } else
                                {
                                    flag6 = flag8;
                                    if(radio.audioService.isPaused())
                                    {
                                        radio.audioCacheService.setState(s, CacheState.PAUSED);
                                        flag6 = true;
                                    }
                                }
                        }
                    }
                    i++;
                    flag4 = flag6;
                }
                flag = flag4;
            } else
            {
                // Without an audio service only the unpin pass runs; no download or state change
                // is made.
                int j = radio.playlist.size();
                int i = 0;
                boolean flag4;
                while(i < j && !isCancelled()) 
                {
                    AudioItem audioitem2 = radio.playlist.getItem(i);
                    if(audioitem2 != null)
                    {
                        String s1 = audioitem2.getUri();
                        if(radio.audioCacheService.isCached(s1) && radio.audioCacheService.getCacheItem(s1).isPinned() && !(flag1 && Radio757.isItemInUse(radio, s1)))
                        {
                            radio.audioCacheService.setPinned(s1, false);
                            flag4 = true;
                        } else
                        {
                            flag4 = flag;
                        }
                    } else
                    {
                        flag4 = flag;
                    }
                    i++;
                    flag = flag4;
                }
            }
        }
        return new Boolean(flag);
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return syncCacheStates();
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean boolean1 = (Boolean)obj;
        // Example: in a matching playlist of 3, item 1 is pinned with keep-pinned off and item 2
        // is current and streaming. Item 1 is unpinned, item 2 is set to STREAMING, the result is
        // true and the adapter is notified once here.
        if(!isCancelled() && boolean1.booleanValue())
        {
            BaseAdapter baseadapter = (BaseAdapter)radio.getListAdapter();
            if(baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }
}
