/*
 * Syncs each playlist item's cache record with the cache settings and with playback, on a
 * background thread. Pins are dropped unless kept, queued items may be sent for download, and the
 * audio service's current item is marked PLAYING, STREAMING or PAUSED. With no audio service, only
 * pins are handled. The Boolean result tells onPostExecute whether to refresh the list adapter.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Radio734CacheRefreshTask extends AsyncTask
{
	/**
	 * Must be set before execute(); doInBackground and onPostExecute dereference it without a null
	 * check.
	 */
	Radio734 radio;

	@Override
	protected final Object doInBackground( final Object[] _args )
	{
		boolean changed = false;

		if( ( this.radio.playlist != null ) && ( this.radio.audioCacheService != null ) )
		{
			final boolean keepStored = CacheSettings.isKeepPinned();
			final boolean autoDownload = CacheSettings.isAutoDownloadEnabled();

			if( this.radio.audioService != null )
			{
				// playingItem is true only when the service holds this same playlist; otherwise
				// every item is compared against AudioItem.empty().
				final boolean playingItem = this.radio.playlist.matches( this.radio.audioService.getPlaylist() );
				final AudioItem nowPlayingItem = playingItem ? this.radio.audioService.getCurrentItem() : AudioItem.empty();

				final int count = this.radio.playlist.size();

				// Cancellation is checked before each item, so a cancelled run stops at the next
				// index.
				for( int i = 0; ( i < count ) && !this.isCancelled(); i++ )
				{
					final AudioItem item = this.radio.playlist.getItem( i );

					if( item != null )
					{
						final String key = item.getUri();
						final boolean isNowPlaying = item.isSameAs( nowPlayingItem );

						if( this.radio.audioCacheService.isCached( key ) )
						{
							final CacheItem stored = this.radio.audioCacheService.getCacheItem( key );

							// Completed items are unpinned unless they are to be kept and are pinned.
							if( stored.isPinned() && !( keepStored && this.radio.isPinned( key ) ) )
							{
								this.radio.audioCacheService.setPinned( key, false );
								changed = true;
							}

							final CacheState state = stored.getState();

							// A queued item is downloaded only when auto-queue is on, the item
							// allows auto download and is not local.
							if( autoDownload && ( state == CacheState.QUEUED ) )
							{
								if( item.isDownloadable() )
								{
									if( !item.getTrackType().isLocal() )
										this.radio.audioCacheService.download( item.getUri(), false, false );
								}
							}
							else
							{
								// Clears a PLAYING or STREAMING mark from any item other than the
								// service's current item of this playlist; the current item is
								// kept and re-marked below.
								if( ( state == CacheState.PLAYING ) || ( state == CacheState.STREAMING ) )
								{
									if( !playingItem || !isNowPlaying )
									{
										this.radio.audioCacheService.setState( key, CacheState.STOPPED );
										changed = true;
									}
								}
							}
						}

						// Runs for cached and uncached items alike. Each setState also sets
						// changed even if the state was already the same, so the list refreshes on
						// every run while the current item plays or is paused.
						if( playingItem )
						{
							if( isNowPlaying )
							{
								if( this.radio.audioService.isPlaying() )
								{
									if( this.radio.audioService.isStreaming() )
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
								else if( this.radio.audioService.isPaused() )
								{
									this.radio.audioCacheService.setState( key, CacheState.PAUSED );
									changed = true;
								}
							}
						}
					}
				}
			}
			else
			{
				// With no audio service bound, nothing can be marked as playing, so only the pin
				// rule applies.
				final int count = this.radio.playlist.size();

				for( int i = 0; ( i < count ) && !this.isCancelled(); i++ )
				{
					final AudioItem item = this.radio.playlist.getItem( i );

					if( item != null )
					{
						final String key = item.getUri();

						if( this.radio.audioCacheService.isCached( key ) )
						{
							final CacheItem stored = this.radio.audioCacheService.getCacheItem( key );

							if( stored.isPinned() && !( keepStored && this.radio.isPinned( key ) ) )
							{
								this.radio.audioCacheService.setPinned( key, false );
								changed = true;
							}
						}
					}
				}
			}
		}

		return new Boolean( changed );
	}

	@Override
	protected final void onCancelled()
	{
	}

	@Override
	protected final void onPostExecute( final Object _result )
	{
		final Boolean result = ( Boolean )_result;

		// The adapter is refreshed only when some item changed and the task was not cancelled.
		if( !this.isCancelled() && result )
		{
			final BaseAdapter adapter = ( BaseAdapter )this.radio.getListAdapter();

			if( adapter != null )
				adapter.notifyDataSetChanged();
		}
	}
}
