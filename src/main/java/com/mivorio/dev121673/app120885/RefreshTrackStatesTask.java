/*
 * Walks Radio752's playlist in the background and reconciles each item's pin and cache state in
 * the audio cache service with the player. If any entry changed, it redraws the list on the UI
 * thread. While an audio service exists it unpins entries, starts queued downloads, stops stale
 * PLAYING or STREAMING entries and marks the current track; otherwise it only revises pins.
 * doInBackground hands its Boolean result to onPostExecute.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background task that brings the cache states of the playlist items in line with the player.
 */
final class RefreshTrackStatesTask extends AsyncTask
{
    /**
     * Left null by the constructor; the caller sets it before execute, and no method checks it for
     * null.
     */
    Radio752    activity;

    /**
     * Yields true only when at least one pin or state changed; without a playlist or cache service
     * it yields false and changes nothing.
     */
    final protected Object doInBackground(Object params[])
    {
        boolean changed = false;

        if (activity.playlist != null && activity.audioCacheService != null)
        {
            boolean removeFiles = CacheSettings.isKeepPinned();
            boolean queueOnly = CacheSettings.isAutoDownloadEnabled();

            if (activity.audioService != null)
            {
                // Unless the service's playlist matches, activeService is false, which rules out
                // both the keep-playing exemption and the current-track update whatever isSameAs
                // returns.
                boolean activeService = activity.playlist.matches(activity.audioService.getPlaylist());
                AudioItem currentItem;
                if (activeService)
                    currentItem = activity.audioService.getCurrentItem();
                else
                    currentItem = AudioItem.empty();
                int playlistSize = activity.playlist.size();
                int i = 0;
                boolean itemsChanged = false;

                // Cancellation is tested per item, so a cancelled run stops partway and earlier
                // changes stay applied.
                while (i < playlistSize && !isCancelled())
                {
                    AudioItem listItem = activity.playlist.getItem(i);
                    if (listItem != null)
                    {
                        String url_index = listItem.getUri();
                        boolean isCurrentTrack = listItem.isSameAs(currentItem);
                        if (activity.audioCacheService.isCached(url_index))
                        {
                            CacheItem cacheItem = activity.audioCacheService.getCacheItem(url_index);
                            // A pin survives only if remove-files is on and isTrackCached returns
                            // true for the URL. Otherwise it is cleared.
                            if (cacheItem.isPinned())
                            {
                                boolean needed;

                                if (removeFiles)
                                    needed = activity.isTrackCached(url_index);
                                else
                                    needed = false;

                                if (!needed)
                                {
                                    activity.audioCacheService.setPinned(url_index, false);
                                    itemsChanged = true;
                                }
                            }

                            CacheState prevState = cacheItem.getState();

                            // When auto-download is enabled, a QUEUED entry that is downloadable
                            // and not local gets download(uri, false, false); itemsChanged is not
                            // set by this.
                            if (queueOnly && prevState == CacheState.QUEUED)
                            {
                                if (listItem.isDownloadable() && !listItem.getTrackType().isLocal())
                                    activity.audioCacheService.download(listItem.getUri(), false, false);
                            } else
                            if (prevState == CacheState.PLAYING || prevState == CacheState.STREAMING)
                            {
                                // Example: track 1 was PLAYING but the service has moved to track
                                // 3 of this list, so track 1 is set to STOPPED and track 3 is
                                // handled below.
                                boolean isPlaying = activeService && isCurrentTrack;

                                if (!isPlaying)
                                {
                                    activity.audioCacheService.setState(url_index, CacheState.STOPPED);
                                    itemsChanged = true;
                                }
                            }
                        }

                        // Applies to the current track whether or not isCached was true. Because
                        // itemsChanged is set even when the state already matches, the list
                        // redraws on every run while the track is playing or paused. When the
                        // service is neither playing nor paused, the entry is left unchanged.
                        if (activeService && isCurrentTrack)
                        {
                            if (activity.audioService.isPlaying())
                            {
                                if (activity.audioService.isStreaming())
                                {
                                    activity.audioCacheService.setState(url_index, CacheState.STREAMING);
                                    itemsChanged = true;
                                } else
                                {
                                    activity.audioCacheService.setState(url_index, CacheState.PLAYING);
                                    itemsChanged = true;
                                }
                            } else
                            if (activity.audioService.isPaused())
                            {
                                activity.audioCacheService.setState(url_index, CacheState.PAUSED);
                                itemsChanged = true;
                            }
                        }
                    }
                    i++;
                }
                changed = itemsChanged;
            } else
            {
                // No service means no current track, so only pinned entries are checked and states
                // are untouched.
                int itemCount = activity.playlist.size();
                int index = 0;

                while (index < itemCount && !isCancelled())
                {
                    AudioItem item = activity.playlist.getItem(index);
                    if (item != null)
                    {
                        String Burl = item.getUri();
                        label0:
                        {
                            if (activity.audioCacheService.isCached(Burl))
                            {
                                CacheItem cacheEntry = activity.audioCacheService.getCacheItem(Burl);
                                if (cacheEntry.isPinned())
                                {
                                    boolean keepPinned;
                                    if (removeFiles)
                                        keepPinned = activity.isTrackCached(Burl);
                                    else
                                        keepPinned = false;
                                    // Leaving the labelled block skips setPinned for an entry
                                    // whose pin stays.
                                    if (keepPinned)
                                        break label0;
                                    activity.audioCacheService.setPinned(Burl, false);
                                    changed = true;
                                }
                            }
                        }
                    }
                    index++;
                }
            }
        } else
        {
            if (activity.playlist != null)
                if (activity.audioCacheService == null)
                    ;
        }
        return new Boolean(changed);
    }

    /**
     * Runs on the UI thread and notifies the adapter only for an uncancelled run that changed
     * something.
     */
    final protected void onPostExecute(Object obj)
    {
        Boolean result = (Boolean) obj;
        if (!isCancelled() && result)
        {
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    final protected void onCancelled()
    {
    }

    RefreshTrackStatesTask()
    {
    }
}
