package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that reconciles cached items' pins and states with the playlist and playback.
 * The result says whether the list needs a redraw.
 */
final class Radio743CacheSyncTask extends AsyncTask
{
	Radio743 radio;
	
	/**
	 * Returns Boolean true only if some pin or state changed. Returns false when the playlist or
	 * cache service is missing.
	 */
	protected final Object doInBackground(Object... params)
	{
		boolean isDirty;
		AudioItem item;
		boolean isCurrentPlaylist;
		AudioItem currentAudioItem;
		String uid;
		int i;
		int count;
		CacheItem cacheItem;
		CacheState cacheState;
		
		if (radio.playlist != null && radio.audioCacheService != null)
		{
			// Both settings are read once, so all items in one pass are judged alike.
			boolean isCacheEnabled = CacheSettings.isKeepPinned();
			boolean isQueueEnabled = CacheSettings.isAutoDownloadEnabled();
			
			if (radio.audioService != null)
			{
				// Get the current AudioItem if audio is playing from this playlist.
				isCurrentPlaylist = radio.playlist.matches(radio.audioService.getPlaylist());
				// If another playlist is playing, the empty item is used for comparison.
				currentAudioItem = isCurrentPlaylist ? radio.audioService.getCurrentItem() : AudioItem.empty();
				
				// Walk through the playlist and update cache settings and item states
				// based on current playback state.
				count = radio.playlist.size();
				isDirty = false;
				// Stops before the next item once cancelled. Changes already made stay in the
				// cache service.
				for (i = 0; i < count && !isCancelled(); i++)
				{
					item = radio.playlist.getItem(i);
					// A null entry is skipped rather than ending the pass.
					if (item != null)
					{
						uid = item.getUri();
						
						// Check if this is the item currently being played.
						boolean isCurrentAudioItem = item.isSameAs(currentAudioItem);
						
						// If the current item is cached...
						if (radio.audioCacheService.isCached(uid))
						{
							cacheItem = radio.audioCacheService.getCacheItem(uid);

							// Unpin the item if it may no longer be kept.
							if (cacheItem.isPinned() && !(isCacheEnabled &&
								radio.isDownloaded(uid)))
							{
								// Pins survive only while caching is enabled and the cached
								// file exists.
								radio.audioCacheService.setPinned(uid, false);
								isDirty = true;
							}
							
							// Download queued items while queueing is enabled.
							cacheState = cacheItem.getState();
							// A QUEUED item with queueing disabled matches neither branch and is
							// left unchanged.
							if (isQueueEnabled && cacheState == CacheState.QUEUED)
							{
								// Local and non-downloadable items stay queued. A started download
								// does not mark the pass dirty.
								if (item.isDownloadable() && !item.getTrackType().isLocal())
								{
									radio.audioCacheService.download(item.getUri(), false, false);
								}
							}
							else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING)
							{
								// Item is no longer playing or streaming from the current playlist...
								if (!isCurrentPlaylist || !isCurrentAudioItem)
								{
									// Stale marks are cleared first, so the current item ends with
									// the live state set below.
									radio.audioCacheService.setState(uid, CacheState.STOPPED);
									isDirty = true;
								}
							}
						}
						
						// Update item state based on current playback state.
						if (isCurrentPlaylist && isCurrentAudioItem)
						{
							// Runs even for uncached items. While playing or paused, isDirty is
							// set on every pass.
							if (radio.audioService.isPlaying())
							{
								if (radio.audioService.isStreaming())
								{
									radio.audioCacheService.setState(uid, CacheState.STREAMING);
									isDirty = true;
								}
								else
								{
									radio.audioCacheService.setState(uid, CacheState.PLAYING);
									isDirty = true;
								}
							}
							else if (radio.audioService.isPaused())
							{
								radio.audioCacheService.setState(uid, CacheState.PAUSED);
								isDirty = true;
							}
						}
					}
				}
			}
			else
			{
				// Without the audio service only unpin items that may no longer be kept.
				count = radio.playlist.size();
				isDirty = false;
				for (i = 0; i < count && !isCancelled(); i++)
				{
					item = radio.playlist.getItem(i);
					if (item != null)
					{
						uid = item.getUri();
						if (radio.audioCacheService.isCached(uid) &&
							radio.audioCacheService.getCacheItem(uid).isPinned() &&
							!(isCacheEnabled && radio.isDownloaded(uid)))
						{
							radio.audioCacheService.setPinned(uid, false);
							isDirty = true;
						}
					}
				}
			}
		}
		else
		{
			if (radio.playlist != null)
			{
				AudioCacheService cacheService = radio.audioCacheService;
			}
			isDirty = false;
		}
		
		// Boxed so onPostExecute can cast the result back to Boolean.
		return new Boolean(isDirty);
	}
	
    /**
     * Called on the UI thread and never for a cancelled task.
     */
    protected final void onPostExecute(Object result)
    {
		// Only bother to notify adapter of a changed state.
		if (!isCancelled() && ((Boolean)result).booleanValue())
		{
			BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();
	    	if (adapter != null)
	    		adapter.notifyDataSetChanged();
		}
    }
    
    protected final void onCancelled()
    {
    }
}
