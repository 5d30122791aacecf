/*
 * Background pass that makes the cache service's records agree with the Radio780 playlist, the pin
 * setting and playback. doInBackground walks each playlist item and unpins cached entries that
 * should no longer be pinned. When the audio service is present it also re-issues queued
 * downloads, stops stale PLAYING or STREAMING entries and writes the current item's state. The
 * changed flag goes back as a Boolean to onPostExecute, which refreshes the list on the UI thread.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStateSyncTask2 extends AsyncTask<Object, Object, Object>
{
	/**
	 * Must be set before execute; it is dereferenced without a null check.
	 */
	Radio780 radio;
	
	@Override
	protected final Object doInBackground(Object[] params)
	{
		boolean modified = false;
		
		if (this.radio.playlist != null && this.radio.audioCacheService != null)
		{
			boolean pinSetting = CacheSettings.isKeepPinned();
			boolean clearSetting = CacheSettings.isAutoDownloadEnabled();

			if (this.radio.audioService != null)
			{
				// When the service plays a different playlist, AudioItem.empty() is compared
				// instead of the service's current item.
				boolean servicePlaylist = this.radio.playlist.matches(this.radio.audioService.getPlaylist());
				AudioItem serviceTrack = servicePlaylist ? this.radio.audioService.getCurrentItem() : AudioItem.empty();
				int count = this.radio.playlist.size();
				
				// isCancelled is checked before each item, so a cancel stops the walk between
				// items.
				for (int i = 0; i < count && !isCancelled(); i++)
				{
					AudioItem item = this.radio.playlist.getItem(i);
					
					if (item != null)
					{
						String itemIdentifier = item.getUri();
						boolean matchingItem = item.isSameAs(serviceTrack);
						
						if (this.radio.audioCacheService.isCached(itemIdentifier))
						{
							CacheItem cache = this.radio.audioCacheService.getCacheItem(itemIdentifier);
							
							if (cache.isPinned())
							{
								// Example: with keep-pinned off, every pinned entry is unpinned;
								// with it on, only entries the screen no longer pins are.
								boolean pinned = pinSetting && this.radio.isPinned(itemIdentifier);
								if (!pinned)
								{
									this.radio.audioCacheService.setPinned(itemIdentifier, false);
									modified = true;
								}
							}
							
							CacheState state = cache.getState();
							
							// Queued downloads are issued again only for downloadable items that
							// are not local.
							if (clearSetting && state == CacheState.QUEUED)
							{
								// Re-issuing a download leaves modified unchanged, so on its own
								// it triggers no list refresh.
								if (item.isDownloadable() && !item.getTrackType().isLocal())
									this.radio.audioCacheService.download(item.getUri(), false, false);
							}
							else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && 
									(!servicePlaylist || !matchingItem))
							{
								this.radio.audioCacheService.setState(itemIdentifier, CacheState.STOPPED);
								modified = true;
							}
						}

						// This runs for cached and uncached items alike; a service that is neither
						// playing nor paused leaves the state as it is.
						if (servicePlaylist && matchingItem)
						{
							if (this.radio.audioService.isPlaying())
							{
								if (this.radio.audioService.isStreaming())
								{
									this.radio.audioCacheService.setState(itemIdentifier, CacheState.STREAMING);
									modified = true;
								}
								else
								{
									this.radio.audioCacheService.setState(itemIdentifier, CacheState.PLAYING);
									modified = true;
								}
							}
							else if (this.radio.audioService.isPaused())
							{
								this.radio.audioCacheService.setState(itemIdentifier, CacheState.PAUSED);
								modified = true;
							}
						}
					}
				}
			}
			else
			{
				// With no audio service, only the pin rule is applied and playback states are left
				// alone.
				int count = this.radio.playlist.size();
				
				for (int i = 0; i < count && !isCancelled(); i++)
				{
					AudioItem item = this.radio.playlist.getItem(i);
					
					if (item != null)
					{
						String itemIdentifier = item.getUri();
						
						if (this.radio.audioCacheService.isCached(itemIdentifier))
						{
							CacheItem cache = this.radio.audioCacheService.getCacheItem(itemIdentifier);
							
							if (cache.isPinned())
							{
								boolean pinned = pinSetting && 
												this.radio.isPinned(itemIdentifier);
								if (!pinned)
								{
									this.radio.audioCacheService.setPinned(itemIdentifier, false);
									modified = true;
								}
							}
						}
					}
				}
			}
		}

		return new Boolean(modified);
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		boolean modified = ((Boolean)result).booleanValue();
		
		// A cancelled task or an unchanged cache skips notifyDataSetChanged.
		if (!isCancelled() && modified)
		{
			BaseAdapter adapter = (BaseAdapter)this.radio.getListAdapter();
			
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected final void onCancelled()
	{
	}
}
