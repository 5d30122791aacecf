/*
 * Background task that walks Radio731's playlist and aligns each item's cache entry with the
 * settings and the player. It unpins entries that should not stay pinned, re-requests downloads of
 * queued remote items and corrects PLAYING, STREAMING and PAUSED states. doInBackground returns a
 * Boolean dirty flag, and onPostExecute, on the UI thread, refreshes the list adapter only when
 * that flag is true.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask7 extends AsyncTask
{
    /**
     * Must be set before execute, because the constructor leaves it null and both methods
     * dereference it without a check.
     */
    Radio731 radio;
    
    CacheRefreshTask7()
    { }
    
    @Override
    protected final Object doInBackground(final Object[] params)
    {
        boolean dirtyPlaylist;
        if(radio.playlist != null && radio.audioCacheService != null)
        {
            // Both settings are read once per run, so a change made during the walk takes effect
            // on the next run.
            final boolean keepPinned = CacheSettings.isKeepPinned();
            final boolean keepQueued = CacheSettings.isAutoDownloadEnabled();
            
            if(radio.audioService != null)
            {
                // Update states based on player and playlist status.
                final Playlist audioPlaylist = radio.audioService.getPlaylist();
                // When the playlists differ, currentItem is AudioItem.empty() rather than the
                // service's item, and the later playlistValid checks keep every item from being
                // treated as current.
                final boolean playlistValid = radio.playlist.matches(audioPlaylist);
                final AudioItem currentItem = playlistValid ? radio.audioService.getCurrentItem() : AudioItem.empty();
                
                dirtyPlaylist = false;
                final int itemCount = radio.playlist.size();
                // isCancelled is checked before each item, so a cancel stops the walk between
                // items and the flag gathered so far is still returned.
                for(int i = 0; i < itemCount && !isCancelled(); i++)
                {
                    final AudioItem item = radio.playlist.getItem(i);
                    if(item != null)
                    {
                        final String key = item.getUri();
                        final boolean isCurrentItem = item.isSameAs(currentItem);
                        
                        // Check queued and pinned items.
                        if(radio.audioCacheService.isCached(key))
                        {
                            final CacheItem cacheItem = radio.audioCacheService.getCacheItem(key);
                            if(cacheItem.isPinned())
                            {
                                // Check pins.
                                if(!keepPinned || !radio.isCached(key))
                                {
                                    radio.audioCacheService.setPinned(key, false);
                                    dirtyPlaylist = true;
                                }
                            }
                            
                            final CacheState curState = cacheItem.getState();
                            // Queued entries are re-sent only when auto-download is on and the
                            // item is downloadable and not local; this path leaves the dirty flag
                            // unchanged.
                            if(keepQueued && curState == CacheState.QUEUED)
                            {
                                if(item.isDownloadable() && item.getTrackType().isLocal() == false)
                                {
                                    // Queued but not yet local; hand it to the caching service.
                                    radio.audioCacheService.download(item.getUri(), false, false);
                                }
                            }
                            else if((curState == CacheState.PLAYING || curState == CacheState.STREAMING) && (!playlistValid || !isCurrentItem))
                            {
                                // Non-current item listed as playing; mark it stopped.
                                radio.audioCacheService.setState(key, CacheState.STOPPED);
                                dirtyPlaylist = true;
                            }
                        }
                        
                        // This block also runs for items missing from the cache index. If the
                        // service is neither playing nor paused, nothing is written.
                        if(playlistValid && isCurrentItem)
                        {
                            // Currently playing item; update cache item based on audio service.
                            if(radio.audioService.isPlaying())
                            {
                                if(radio.audioService.isStreaming())
                                {
                                    radio.audioCacheService.setState(key, CacheState.STREAMING);
                                    dirtyPlaylist = true;
                                }
                                else
                                {
                                    radio.audioCacheService.setState(key, CacheState.PLAYING);
                                    dirtyPlaylist = true;
                                }
                            }
                            else if(radio.audioService.isPaused())
                            {
                                radio.audioCacheService.setState(key, CacheState.PAUSED);
                                dirtyPlaylist = true;
                            }
                        }
                    }
                }
            }
            else
            {
                // With no audio service no item can be current, so only the pin rule is applied,
                // exactly as in the branch above.
                dirtyPlaylist = false;
                
                // Check items against pins.
                final int itemCount = radio.playlist.size();
                for(int i = 0; i < itemCount && !isCancelled(); i++)
                {
                    final AudioItem item = radio.playlist.getItem(i);
                    if(item != null)
                    {
                        final String key = item.getUri();
                        if(radio.audioCacheService.isCached(key) && radio.audioCacheService.getCacheItem(key).isPinned() && (!keepPinned || !radio.isCached(key)))
                        {
                            radio.audioCacheService.setPinned(key, false);
                            dirtyPlaylist = true;
                        }
                    }
                }
            }
        }
        else
        {
            if(radio.playlist != null)
            {
                final AudioCacheService cacheService = radio.audioCacheService;
            }
            
            dirtyPlaylist = false;
        }
        return new Boolean(dirtyPlaylist);
    }
    
    @Override
    protected final void onCancelled()
    { }
    
    @Override
    protected final void onPostExecute(final Object result)
    {
        final Boolean dirtyPlaylist = (Boolean)result;
        // A cancelled task skips the redraw even if it changed entries; notifyDataSetChanged makes
        // the list rebind its rows.
        if(!isCancelled() && dirtyPlaylist)
        {
            final BaseAdapter listAdapter = (BaseAdapter)radio.getListAdapter();
            if(listAdapter != null)
                listAdapter.notifyDataSetChanged();
        }
    }
}
