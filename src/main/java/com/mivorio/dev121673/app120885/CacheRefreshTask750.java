/*
 * Background pass that brings the cache service's records for a Radio750 playlist into line with
 * playback: it clears pins, starts queued downloads and sets playing, streaming, paused or stopped
 * states. It returns whether anything changed, and onPostExecute refreshes the list adapter only
 * then, and only if not cancelled. The radio field must be assigned before execute, since nothing
 * here sets it.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask750 extends AsyncTask
{
	Radio750 radio;
	
	@Override
	protected Object doInBackground(Object[] params)
	{
		boolean changed = false;

		if (radio.playlist != null &&
			radio.audioCacheService != null)
		{		
			boolean keep = CacheSettings.isKeepPinned();
			boolean download = CacheSettings.isAutoDownloadEnabled();
			
			if (radio.audioService != null)
			{
				// Playback state applies only when the service holds this same playlist; otherwise
				// curr is an empty item, so no entry counts as current.
				boolean active = radio.playlist.matches(
					radio.audioService.getPlaylist());
				AudioItem curr = (active) ? 
					radio.audioService.getCurrentItem() : AudioItem.empty();
				int count = radio.playlist.size();
				
				// isCancelled is checked on every item, so a cancel stops the scan between items.
				for (int j = 0; j < count && !isCancelled(); ++j)
				{
					AudioItem tmp = radio.playlist.getItem(j);
					if (tmp == null)
						continue;
					
					String key = tmp.getUri();
					boolean current = tmp.isSameAs(curr);				
					
					if (radio.audioCacheService.isCached(key))
					{
						CacheItem item = radio.audioCacheService.getCacheItem(key);
						// Completed entries are unpinned unless pins are kept and the cached file
						// exists.
						if (item.isPinned())
						{
							if (!keep || 
								!radio.isCached(key))
							{
								radio.audioCacheService.setPinned(key, false);
								changed = true;
							}
						}
						
						CacheState state = item.getState();
						// Only queued entries of downloadable, non-local tracks are downloaded,
						// and only with auto-download enabled.
						if (download && 
							state == CacheState.QUEUED)
						{
							if (tmp.isDownloadable() && 
								!tmp.getTrackType().isLocal())
								radio.audioCacheService.download(tmp.getUri(), false, false);
						}
						else if ((state == CacheState.PLAYING || 
								 state == CacheState.STREAMING) &&
								 (!active || !current))
						{
							// A PLAYING or STREAMING record for anything but the active current
							// item is reset to STOPPED.
							radio.audioCacheService.setState(key, CacheState.STOPPED);
							changed = true;
						}
					}
					
					// The current item takes the live service state even without a cache record; a
					// service neither playing nor paused leaves it untouched.
					if (active && current)
					{
						if (radio.audioService.isPlaying())
						{
							if (radio.audioService.isStreaming())
							{
								radio.audioCacheService.setState(key, CacheState.STREAMING);
								changed = true;							
							}
							else
							{
								radio.audioCacheService.setState(key, CacheState.PLAYING);
								changed = true;							
							}
						}
						else if (radio.audioService.isPaused())
						{
							radio.audioCacheService.setState(key, CacheState.PAUSED);
							changed = true;														
						}
					}
				}
			}
			else
			{
				// Without the audio service only the pin check runs.
				int count = radio.playlist.size();
				for (int j = 0; j < count && !isCancelled(); ++j)
				{
					AudioItem tmp = radio.playlist.getItem(j);
					if (tmp == null)
						continue;
					
					String key = tmp.getUri();
						
					if (radio.audioCacheService.isCached(key))
					{
						CacheItem item = radio.audioCacheService.getCacheItem(key);
						if (item.isPinned())
						{
							if (!keep || 
								!radio.isCached(key))
							{
								radio.audioCacheService.setPinned(key, false);
								changed = true;
							}
						}
					}
				}
			}
		}
		
		return new Boolean(changed);
	}
	
	@Override
	protected void onCancelled()
	{
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		Boolean changed = (Boolean) result;
		
		if (!isCancelled() && changed.booleanValue())
		{
			BaseAdapter adapter = (BaseAdapter) 
				radio.getListAdapter();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
}
