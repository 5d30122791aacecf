/*
 * Walks the activity's playlist on a background thread and brings each item's cache entry in line
 * with the cache settings and the audio service. For cached items it unpins entries that should
 * not stay pinned, starts downloads for queued items when auto download is on, and stops stale
 * playing or streaming states. The item the service is on is set to PLAYING, STREAMING or PAUSED.
 * Without an audio service, only the unpinning runs. The loop stops early on cancel, and
 * onPostExecute refreshes the list adapter only when an entry changed.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask9 extends AsyncTask<Object, Object, Object>
{
	@Override
	protected Object doInBackground( final Object[] params )
	{
		boolean changed;
		// Both the playlist and the cache service are required; otherwise no entry is touched and
		// the result is false.
		if ( ( this.radio.playlist != null ) && ( this.radio.audioCacheService != null ) )
		{
			final boolean keepCached = CacheSettings.isKeepPinned();
			final boolean clearQueued = CacheSettings.isAutoDownloadEnabled();
			int count;
			int sameItem;
			int pinned;
			boolean keep;
			int index;
			if ( this.radio.audioService != null )
			{
				final Playlist servicePlaylist = this.radio.audioService.getPlaylist();
				// containsPlaylist is true only when the service holds this same playlist;
				// otherwise currentItem is the empty item, so no entry counts as current.
				final boolean containsPlaylist = this.radio.playlist.matches( servicePlaylist );
				AudioItem currentItem;
				if ( containsPlaylist )
				{
					currentItem = this.radio.audioService.getCurrentItem();
				}
				else
				{
					currentItem = AudioItem.empty();
				}
				count = this.radio.playlist.size();
				changed = false;
				for ( index = 0; ( index < count ) && ( !isCancelled() ); ++index )
				{
					final AudioItem audioItem = this.radio.playlist.getItem( index );
					if ( audioItem != null )
					{
						final String key = audioItem.getUri();
						sameItem = audioItem.isSameAs( currentItem ) ? 1 : 0;
						if ( this.radio.audioCacheService.isCached( key ) )
						{
							final CacheItem cacheItem = this.radio.audioCacheService.getCacheItem( key );
							if ( cacheItem.isPinned() )
							{
								// A pinned entry stays pinned only when keepCached is on and the
								// activity also reports the key as cached; with keepCached false,
								// every pinned item is unpinned.
								if ( (!keepCached || !this.radio.isCached( key )) )
								{
									pinned = 0;
								}
								else
								{
									pinned = 1;
								}
								if ( pinned == 0 )
								{
									this.radio.audioCacheService.setPinned( key, false );
									changed = true;
								}
							}
							final CacheState state = cacheItem.getState();
							// A QUEUED entry is downloaded only if the item is downloadable and
							// not a local track; because of the else-if, a QUEUED entry is never
							// stopped here.
							if ( clearQueued && state == CacheState.QUEUED )
							{
								if ( audioItem.isDownloadable() && !audioItem.getTrackType().isLocal() )
								{
									this.radio.audioCacheService.download( audioItem.getUri(), false, false );
								}
							}
							else if ( ( state == CacheState.PLAYING || state == CacheState.STREAMING ) && ( !containsPlaylist || sameItem == 0 ) )
							{
								this.radio.audioCacheService.setState( key, CacheState.STOPPED );
								changed = true;
							}
						}
						// This runs for cached and uncached items alike; a service that is neither
						// playing nor paused leaves the state as it is.
						if ( containsPlaylist && sameItem != 0 )
						{
							if ( this.radio.audioService.isPlaying() )
							{
								if ( this.radio.audioService.isStreaming() )
								{
									this.radio.audioCacheService.setState( key, CacheState.STREAMING );
									changed = true;
								}
								else
								{
									this.radio.audioCacheService.setState( key, CacheState.PLAYING );
									changed = true;
								}
							}
							else if ( this.radio.audioService.isPaused() )
							{
								this.radio.audioCacheService.setState( key, CacheState.PAUSED );
								changed = true;
							}
						}
					}
				}
			}
			else
			{
				count = this.radio.playlist.size();
				changed = false;
				for ( index = 0; ( index < count ) && ( !isCancelled() ); ++index )
				{
					final AudioItem audioItem = this.radio.playlist.getItem( index );
					if ( audioItem != null )
					{
						final String key = audioItem.getUri();
						if ( this.radio.audioCacheService.isCached( key ) && this.radio.audioCacheService.getCacheItem( key ).isPinned() )
						{
							keep = ( keepCached && this.radio.isCached( key ) );
							if ( !keep )
							{
								sameItem = 0;
							}
							else
							{
								sameItem = 1;
							}
							if ( sameItem == 0 )
							{
								this.radio.audioCacheService.setPinned( key, false );
								changed = true;
							}
						}
					}
				}
			}
		}
		else
		{
			// Reached only when the test above failed, so this always yields false.
			changed = ( ( this.radio.playlist != null ) && ( this.radio.audioCacheService != null ) );
		}
		return new Boolean( changed );
	}

	@Override
	protected void onCancelled()
	{
	}

	@Override
	protected void onPostExecute( final Object result )
	{
		final Boolean changed = (Boolean)result;
		// The adapter is refreshed only for an uncancelled run that changed at least one entry.
		if ( ( !isCancelled() ) && ( changed ) )
		{
			final BaseAdapter adapter = (BaseAdapter)this.radio.getListAdapter();
			if ( adapter != null )
			{
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Must be assigned before execute, because both callbacks dereference it without a null check.
	 */
	Radio738 radio;
}
