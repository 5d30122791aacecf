package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Radio781's cache sync, off the UI thread: brings cache pins and play states in line with the
 * playlist, the settings and the audio service. The result tells onPostExecute whether to redraw.
 */
final class LoadTask extends AsyncTask<Object, Object, Boolean>
{
	Radio781 radio;

	@Override
	protected final Boolean doInBackground(Object... params)
	{
		boolean modified = false;
		Playlist playlist = this.radio.playlist;
		AudioCacheService cache = this.radio.audioCacheService;
		AudioService service = this.radio.audioService;
		if (playlist != null && cache != null)
		{
			boolean keepPinned = CacheSettings.isKeepPinned();
			boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
			// When the service plays another playlist, no item here is its current track.
			boolean servicePlaylist = service != null && playlist.matches(service.getPlaylist());
			AudioItem serviceTrack = servicePlaylist ? service.getCurrentItem() : AudioItem.empty();
			for (int i = 0; i < playlist.size() && !isCancelled(); i++)
			{
				AudioItem item = playlist.getItem(i);
				if (item == null)
					continue;
				String key = item.getUri();
				boolean current = servicePlaylist && item.isSameAs(serviceTrack);
				if (cache.isCached(key))
				{
					CacheItem cacheItem = cache.getCacheItem(key);
					// A pin stays only while the settings keep pins and the cached file exists.
					if (cacheItem.isPinned() && !(keepPinned && this.radio.isTrackCached(key)))
					{
						cache.setPinned(key, false);
						modified = true;
					}
					CacheState state = cacheItem.getState();
					if (autoDownload && state == CacheState.QUEUED)
					{
						if (item.isDownloadable() && !item.getTrackType().isLocal())
							cache.download(key, false, false);
					}
					else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && !current)
					{
						cache.setState(key, CacheState.STOPPED);
						modified = true;
					}
				}
				// The service's current track takes its state from the player.
				if (current && service.isPlaying())
				{
					cache.setState(key, service.isStreaming() ? CacheState.STREAMING : CacheState.PLAYING);
					modified = true;
				}
				else if (current && service.isPaused())
				{
					cache.setState(key, CacheState.PAUSED);
					modified = true;
				}
			}
		}
		return modified;
	}

	@Override
	protected final void onPostExecute(Boolean modified)
	{
		BaseAdapter adapter = (BaseAdapter)this.radio.getListAdapter();
		if (modified && adapter != null)
			adapter.notifyDataSetChanged();
	}
}
