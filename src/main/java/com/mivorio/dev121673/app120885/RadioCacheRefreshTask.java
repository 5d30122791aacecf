/*
 * Background pass over the activity's playlist that brings each item's record in the cache service
 * in line with the settings and current playback. It unpins items according to the settings,
 * starts downloads of queued items, and marks items no longer playing as stopped. It sets the
 * current item to streaming, playing or paused. doInBackground returns whether it changed
 * anything, and onPostExecute then refreshes the list adapter.
 */
package com.mivorio.dev121673.app120885;

import android.widget.BaseAdapter;

final class RadioCacheRefreshTask extends android.os.AsyncTask
{
	RadioCacheRefreshTask()
	{
	}
	
	/**
	 * Not set by the constructor; it must be assigned before execute(), since doInBackground
	 * dereferences it at once.
	 */
	Radio747 radio;

	protected final Object doInBackground(Object[] params)
	{
		boolean state = false;
		// Without a playlist or cache service no work is done and false is returned.
		if (radio.playlist != null && radio.audioCacheService != null)
		{
			boolean deleteCachesOnExit = CacheSettings.isKeepPinned();
			boolean preloadQueue = CacheSettings.isAutoDownloadEnabled();
			if (radio.audioService != null)
			{
				// True only when the audio service holds a playlist matching the activity's;
				// otherwise no item is treated as current.
				boolean audioServiceBusy = radio.playlist.matches(radio.audioService.getPlaylist());
				// When the playlists differ, the current item is taken as AudioItem.empty().
				AudioItem audioServiceItem = audioServiceBusy ? radio.audioService.getCurrentItem() : AudioItem.empty();
				int songCount = radio.playlist.size();
				// isCancelled() is checked before each item, so a cancel ends the loop early.
				for (int i = 0; i < songCount && !isCancelled(); i++)
				{
					AudioItem item = radio.playlist.getItem(i);
					if (item != null)
					{
						String fileName = item.getUri();
						boolean isCurrent = item.isSameAs(audioServiceItem);
						if (radio.audioCacheService.isCached(fileName))
						{
							CacheItem cacheItem = radio.audioCacheService.getCacheItem(fileName);
							// Unpins when isKeepPinned is off, or when it is on but the activity
							// reports the file as not cached. Example: keep-pinned on and
							// radio.isCached false unpins.
							if (cacheItem.isPinned() && (!deleteCachesOnExit || !radio.isCached(fileName)))
							{
								radio.audioCacheService.setPinned(fileName, false);
								state = true;
							}

							CacheState cacheState = cacheItem.getState();
							// Queued items download only with auto-download enabled, and only if
							// downloadable and not local.
							if (preloadQueue && cacheState == CacheState.QUEUED)
							{
								if (item.isDownloadable() && !item.getTrackType().isLocal())
								{
									radio.audioCacheService.download(item.getUri(), false, false);
								}
							}
							else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING)
							{
								// Items no longer being played are marked stopped
								if (!audioServiceBusy || !isCurrent)
								{
									radio.audioCacheService.setState(fileName, CacheState.STOPPED);
									state = true;
								}
							}
						}
						// Applies even to items the cache service does not hold. A service that is
						// neither playing nor paused leaves the state as it was.
						if (audioServiceBusy && isCurrent)
						{
							if (radio.audioService.isPlaying())
							{
								if (radio.audioService.isStreaming())
								{
									radio.audioCacheService.setState(fileName, CacheState.STREAMING);
									state = true;
								}
								else
								{
									radio.audioCacheService.setState(fileName, CacheState.PLAYING);
									state = true;
								}
							}
							else if (radio.audioService.isPaused())
							{
								radio.audioCacheService.setState(fileName, CacheState.PAUSED);
								state = true;
							}
						}
					}
				}
			}
			else
			{
				// With no audio service, only the unpin check runs.
				int songCount = radio.playlist.size();
				for (int i = 0; i < songCount && !isCancelled(); i++)
				{
					AudioItem item = radio.playlist.getItem(i);
					if (item != null)
					{
						String fileName = item.getUri();
						if (radio.audioCacheService.isCached(fileName))
						{
							CacheItem cacheItem = radio.audioCacheService.getCacheItem(fileName);
							if (cacheItem.isPinned() && (!deleteCachesOnExit || !radio.isCached(fileName)))
							{
								radio.audioCacheService.setPinned(fileName, false);
								state = true;
							}
						}
					}
				}
			}
		}
		else if (radio.playlist != null)
		{
			AudioCacheService cacheService = radio.audioCacheService;
		}
		// Each setState or setPinned call counts as a change, even if it wrote the value already
		// held.
		return new Boolean(state);					
	}
	
	protected final void onPostExecute(Object result)
	{
		boolean requireUpdate = ((Boolean)result).booleanValue();
		// A cancelled task skips the adapter refresh even when changes were made.
		if (!isCancelled())
		{
			if (requireUpdate)
			{
				BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	protected final void onCancelled()
	{
	}		
}
