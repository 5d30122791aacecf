/*
 * Walks Radio751's playlist in the background and brings each item's pin and cache state in the
 * audio cache service in line with the player. If anything changed, it refreshes the list on the
 * UI thread. With an audio service present it unpins entries, starts queued downloads, stops stale
 * PLAYING or STREAMING entries and marks the current track; without one it only revises pins. The
 * Boolean returned by doInBackground is what onPostExecute reads.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background task that brings the cache states of the playlist items in line with the player.
 */
final class RefreshPlaybackStatesTask extends AsyncTask
{
    /**
     * The no-argument constructor leaves this null, so the caller must assign it before execute;
     * every method dereferences it without a check.
     */
    Radio751    activity;

    /**
     * Returns true only if some pin or state was changed; a null playlist or a missing cache
     * service returns false untouched.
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
                // The player state is applied only when the service holds the same playlist;
                // otherwise activeService is false, which blocks both the keep-playing exemption
                // and the current-track update below.
                boolean activeService = activity.playlist.matches(activity.audioService.getPlaylist());
                AudioItem currentItem;
                if (activeService)
                    currentItem = activity.audioService.getCurrentItem();
                else
                    currentItem = AudioItem.empty();
                int playlistSize = activity.playlist.size();
                int i = 0;
                boolean itemsChanged = false;

                // isCancelled is checked before each item, so a cancel stops between items and
                // keeps the changes already made.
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
                            // A pinned entry stays pinned only when pins are kept and its cached
                            // file exists. Otherwise it is unpinned.
                            if (cacheItem.isPinned())
                            {
                                boolean needed;

                                if (removeFiles)
                                    needed = activity.isCached(url_index);
                                else
                                    needed = false;

                                if (!needed)
                                {
                                    activity.audioCacheService.setPinned(url_index, false);
                                    itemsChanged = true;
                                }
                            }

                            CacheState prevState = cacheItem.getState();

                            // With auto-download on, a QUEUED entry starts download(uri, false,
                            // false) if it is downloadable and not local; itemsChanged stays
                            // false, so this alone does not refresh the list.
                            if (queueOnly && prevState == CacheState.QUEUED)
                            {
                                if (listItem.isDownloadable() && !listItem.getTrackType().isLocal())
                                    activity.audioCacheService.download(listItem.getUri(), false, false);
                            } else
                            if (prevState == CacheState.PLAYING || prevState == CacheState.STREAMING)
                            {
                                // Example: track 2 was STREAMING and the service now plays track 5
                                // of the same list, so track 2 becomes STOPPED here and track 5 is
                                // set below.
                                boolean isPlaying = activeService && isCurrentTrack;

                                if (!isPlaying)
                                {
                                    activity.audioCacheService.setState(url_index, CacheState.STOPPED);
                                    itemsChanged = true;
                                }
                            }
                        }

                        // This runs even when the URL was not cached. It sets itemsChanged on
                        // every pass while the current track is playing or paused, even if the
                        // state was unchanged, so the list redraws each time. A player that is
                        // neither playing nor paused leaves the entry alone.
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
                // With no audio service to compare against, only pins are revised and cache states
                // are left as they are.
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
                                        keepPinned = activity.isCached(Burl);
                                    else
                                        keepPinned = false;
                                    // Leaving the labelled block skips the unpin for an entry
                                    // whose pin is kept.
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
     * Runs on the UI thread; the adapter is notified only if the run was not cancelled and
     * reported a change.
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

    RefreshPlaybackStatesTask()
    {
    }
}
