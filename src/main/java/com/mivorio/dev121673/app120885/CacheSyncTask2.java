/*
 * Brings each playlist entry's cache record in line with the settings and the player on a worker
 * thread, then refreshes the list on the UI thread when anything changed. Without a playlist or
 * cache service it reports no change. Entries are unpinned unless keep-pinned is on and the key is
 * in use, and queued entries are downloaded when auto-download is on. Stale playing or streaming
 * records are stopped, and the current item takes PLAYING, STREAMING or PAUSED from the player.
 * The caller assigns radio before executing, because doInBackground reads it at once.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask2 extends AsyncTask {
    /**
     * Screen whose playlist, services and list adapter the task reads from the worker thread and
     * updates.
     */
    Radio765 radio;

    // Brings the cache entries of the playlist in line with the player; returns whether anything changed.
    @Override
    protected final Object doInBackground(Object aobj[])
    {
        boolean changed;
        if(radio.playlist == null || radio.audioCacheService == null)
        {
            if(radio.playlist != null)
            {
                AudioCacheService audiocacheservice = radio.audioCacheService;
            }
            changed = false;
        } else
        {
            // Both settings are read once per run: flag1 is keep-pinned and flag2 is
            // auto-download.
            boolean flag1 = CacheSettings.isKeepPinned();
            boolean flag2 = CacheSettings.isAutoDownloadEnabled();
            if(radio.audioService != null)
            {
                // The current item counts only when the service plays this same playlist;
                // otherwise AudioItem.empty() stands in for it.
                boolean flag = radio.playlist.matches(radio.audioService.getPlaylist());
                AudioItem audioitem = flag ? radio.audioService.getCurrentItem() : AudioItem.empty();
                int j = radio.playlist.size();
                changed = false;
                int k = 0;
                // isCancelled is checked before each item, so a cancelled run stops early with
                // whatever changes were made so far.
                while(k < j && !isCancelled())
                {
                    AudioItem audioitem1 = radio.playlist.getItem(k);
                    if(audioitem1 != null)
                    {
                        String s = audioitem1.getUri();
                        boolean flag3 = audioitem1.isSameAs(audioitem);
                        if(radio.audioCacheService.isCached(s))
                        {
                            CacheItem cacheitem = radio.audioCacheService.getCacheItem(s);
                            // An entry stays pinned only while keep-pinned is on and the screen
                            // still uses its key; in every other case it is unpinned.
                            if(cacheitem.isPinned() && !(flag1 && radio.isKeyInUse(s)))
                            {
                                radio.audioCacheService.setPinned(s, false);
                                changed = true;
                            }
                            CacheState cachestate = cacheitem.getState();
                            // A queued entry is downloaded only when auto-download is on and the
                            // item is downloadable and not a local track. This branch never sets
                            // changed.
                            if(flag2 && cachestate == CacheState.QUEUED)
                            {
                                if(audioitem1.isDownloadable() && !audioitem1.getTrackType().isLocal())
                                    radio.audioCacheService.download(audioitem1.getUri(), false, false);
                            } else
                            if((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!flag || !flag3))
                            {
                                // A PLAYING or STREAMING record is stopped unless it is the item
                                // the service is playing from this same playlist, for example
                                // after the player has moved to the next track.
                                radio.audioCacheService.setState(s, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // The current item's record then takes the player's state: STREAMING or
                        // PLAYING while it plays, PAUSED while paused. A stopped player leaves the
                        // record as is. This step runs even when isCached was false for that URI.
                        if(flag && flag3)
                            if(radio.audioService.isPlaying())
                            {
                                if(radio.audioService.isStreaming())
                                {
                                    radio.audioCacheService.setState(s, CacheState.STREAMING);
                                    changed = true;
                                } else
                                {
                                    radio.audioCacheService.setState(s, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else
                            if(radio.audioService.isPaused())
                            {
                                radio.audioCacheService.setState(s, CacheState.PAUSED);
                                changed = true;
                            }
                    }
                    k++;
                }
            } else
            {
                // With no audio service, only the pin rule is applied and play states stay as they
                // are.
                int i = radio.playlist.size();
                changed = false;
                int l = 0;
                while(l < i && !isCancelled())
                {
                    AudioItem audioitem2 = radio.playlist.getItem(l);
                    if(audioitem2 != null)
                    {
                        String s3 = audioitem2.getUri();
                        if(radio.audioCacheService.isCached(s3) &&
                          radio.audioCacheService.getCacheItem(s3).isPinned() &&
                          !(flag1 && radio.isKeyInUse(s3)))
                        {
                            radio.audioCacheService.setPinned(s3, false);
                            changed = true;
                        }
                    }
                    l++;
                }
            }
        }
        // onPostExecute reads this result; true means at least one record changed.
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Boolean boolean1 = (Boolean)obj;
        // List rows are refreshed only for a run that was not cancelled and changed something. A
        // null adapter is skipped.
        if(!isCancelled() && boolean1.booleanValue())
        {
            BaseAdapter baseadapter = (BaseAdapter)radio.getListAdapter();
            if(baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }
}
