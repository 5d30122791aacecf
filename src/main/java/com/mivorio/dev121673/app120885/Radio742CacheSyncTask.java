package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that brings the cache service's pin flags and item states in line with the
 * playlist and current playback. The UI thread learns whether anything changed.
 */
final class Radio742CacheSyncTask extends AsyncTask
{
	Radio742 radio;
	
	/**
	 * Returns Boolean true only if a pin flag or state was changed. Returns false when the
	 * playlist or cache service is not set yet.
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
			// Both settings are read once, so every item in one pass is judged by the same values.
			boolean isCacheEnabled = CacheSettings.isKeepPinned();
			boolean isQueueEnabled = CacheSettings.isAutoDownloadEnabled();
			
			if (radio.audioService != null)
			{
				// Get the current AudioItem if audio is playing from this playlist.
				isCurrentPlaylist = radio.playlist.matches(radio.audioService.getPlaylist());
				// When another playlist is playing, items are compared against the empty item
				// instead of the service's current one.
				currentAudioItem = isCurrentPlaylist ? radio.audioService.getCurrentItem() : AudioItem.empty();
				
				// Walk through the playlist and update cache settings and item states
				// based on current playback state.
				count = radio.playlist.size();
				isDirty = false;
				// Cancellation is checked before each item. A cancelled pass stops early but keeps
				// the changes it already made.
				for (i = 0; i < count && !isCancelled(); i++)
				{
					item = radio.playlist.getItem(i);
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
								radio.isFreeSpaceEnough(uid)))
							{
								// A pinned item stays pinned only while caching is enabled and
								// there is enough free space for it.
								radio.audioCacheService.setPinned(uid, false);
								isDirty = true;
							}
							
							// Download queued items while queueing is enabled.
							cacheState = cacheItem.getState();
							// With queueing disabled, a QUEUED item falls through to the check
							// below, matches neither state and is left as is.
							if (isQueueEnabled && cacheState == CacheState.QUEUED)
							{
								// Local and non-downloadable items stay queued. Starting a
								// download does not set isDirty, so on its own it never redraws
								// the list.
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
									// Stale marks are reset first, so the current item ends the
									// pass with the live state set below.
									radio.audioCacheService.setState(uid, CacheState.STOPPED);
									isDirty = true;
								}
							}
						}
						
						// Update item state based on current playback state.
						if (isCurrentPlaylist && isCurrentAudioItem)
						{
							// This runs even when the item is not cached. While playing or paused
							// it sets isDirty on every pass.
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
							!(isCacheEnabled && radio.isFreeSpaceEnough(uid)))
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
     * Runs on the UI thread. Redraws the list only after a pass that was not cancelled and changed
     * something.
     */
    protected final void onPostExecute(Object result)
    {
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
