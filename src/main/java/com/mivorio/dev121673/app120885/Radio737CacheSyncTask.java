/*
 * Reconciles cache-service entries with the activity's playlist on a background thread and reports
 * whether the list needs redrawing. doInBackground walks the playlist and unpins each pinned
 * cached entry unless auto-delete is on and checkExpiration reports it expired. When the player
 * service is known, it also starts queued downloads and rewrites playback states. onPostExecute
 * then refreshes the adapter if anything changed. The radio field must be set before execute,
 * since doInBackground reads it at once.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Radio737CacheSyncTask extends AsyncTask<Object, Object, Object>
{
	@Override protected final Object doInBackground(Object... args)
	{
		boolean refresh = false;
		
		if(radio.playlist != null && radio.audioCacheService != null)
		{
			boolean autoDelete = CacheSettings.isKeepPinned();
			boolean autoQueue = CacheSettings.isAutoDownloadEnabled();
			if(radio.audioService != null)
			{
				boolean isSamePlaylist = radio.playlist.matches(radio.audioService.getPlaylist());
				AudioItem playingItem = isSamePlaylist ? radio.audioService.getCurrentItem() : AudioItem.empty();
				int size = radio.playlist.size();
				// The loop stops early once cancel is requested and returns whatever refresh value
				// it had reached.
				for(int i = 0; i < size && !isCancelled(); i++)
				{
					AudioItem item = radio.playlist.getItem(i);
					if(item != null)
					{
						String key = item.getUri();
						boolean isPlayingItem = item.isSameAs(playingItem);
						
						if(radio.audioCacheService.isCached(key))
						{
							CacheItem cacheItem = radio.audioCacheService.getCacheItem(key);
							if(cacheItem.isPinned())
							{
								boolean expired = (autoDelete && radio.checkExpiration(key)) ? true : false;
								if(!expired){
									radio.audioCacheService.setPinned(key, false);
									refresh = true;
								}
							}
							
							CacheState itemState = cacheItem.getState();							
							// A queued item downloads only with auto-queue on, and only if it is
							// downloadable and not local.
							if(autoQueue && 
							   itemState == CacheState.QUEUED)
							{
								if(item.isDownloadable() &&
								   !item.getTrackType().isLocal()){
									radio.audioCacheService.download(item.getUri(), false, false);
								}
							}
							else if((itemState == CacheState.PLAYING || itemState == CacheState.STREAMING) &&
									(!isSamePlaylist || !isPlayingItem))
							{
								// An entry marked PLAYING or STREAMING that is not the service's
								// current item, for example a track left PLAYING after the service
								// moved to another, is reset to STOPPED.
								radio.audioCacheService.setState(key, CacheState.STOPPED);
								refresh = true;
							}
						}						
						// This runs even for uncached items. The current item's state follows the
						// service: STREAMING or PLAYING while playing, PAUSED while paused, and
						// unchanged in any other player state.
						if(isSamePlaylist && isPlayingItem)
						{
							if(radio.audioService.isPlaying())
							{
								if(radio.audioService.isStreaming()){
									radio.audioCacheService.setState(key, CacheState.STREAMING);
								}else{
									radio.audioCacheService.setState(key, CacheState.PLAYING);
								}
								refresh = true;
							}
							else if(radio.audioService.isPaused())
							{
								radio.audioCacheService.setState(key, CacheState.PAUSED);
								refresh = true;
							}
						}						
					}
				}
			}
			else
			{
				// Without a player service only the pin check runs; queued downloads and playback
				// states are left as they are.
				int size = radio.playlist.size();
				for(int i = 0; i < size && !isCancelled(); i++)
				{
					AudioItem item = radio.playlist.getItem(i);
					if(item != null)
					{
						String key = item.getUri();
						
						if(radio.audioCacheService.isCached(key))
						{
							CacheItem cacheItem = radio.audioCacheService.getCacheItem(key);
							if(cacheItem.isPinned())
							{
								boolean expired = (autoDelete && radio.checkExpiration(key)) ? true : false;
								if(!expired){
									radio.audioCacheService.setPinned(key, false);
									refresh = true;
								}
							}
						}
					}
				}
			}
		}
		return new Boolean(refresh);
	}	
	
	@Override protected final void onCancelled(){}	
	
	/**
	 * Runs on the UI thread. A cancelled task or a false result skips notifyDataSetChanged, and a
	 * null adapter is tolerated.
	 */
	@Override protected final void onPostExecute(Object result)
	{
		Boolean refresh = (Boolean)result;
		
		if(!isCancelled() && refresh)
		{
			BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();			
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	Radio737 radio;
}
