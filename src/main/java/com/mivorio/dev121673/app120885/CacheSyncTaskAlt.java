/*
 * Runs off the UI thread to match each playlist entry's cache record to the cache settings and to
 * the audio service's playback, then refreshes the list when anything changed. doInBackground
 * passes a Boolean to onPostExecute, and owner must be assigned before execute since every step
 * reads through it.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTaskAlt extends AsyncTask<Object, Integer, Object> {
	
	Radio764 owner;

	@Override
	protected final Object doInBackground(final Object[] params) {
		boolean didChange = false;
		// No playlist or no cache service means no work and a false result.
		if(this.owner.playlist != null && this.owner.cacheService != null) {
			// cache settings
			final boolean detailedSync = CacheSettings.isKeepPinned();
			final boolean autoProcess = CacheSettings.isAutoDownloadEnabled();
			
			if(this.owner.audioService != null) {
				// Playback state is copied only when the service holds this same playlist;
				// otherwise any PLAYING or STREAMING entry is set to STOPPED.
				final boolean playlistContainsTrack = this.owner.playlist.matches(this.owner.audioService.getPlaylist());
				AudioItem activeItem = playlistContainsTrack ? this.owner.audioService.getCurrentItem() : AudioItem.empty();
				final int len = this.owner.playlist.size();
				for(int i = 0; i < len; i++) {
					// Checked once per entry, so a cancelled run may stop partway through the
					// playlist.
					if(this.isCancelled()) break;
					final AudioItem ai = this.owner.playlist.getItem(i);
					if(ai != null) {
						final String id = ai.getUri();
						final boolean isActiveItem = ai.isSameAs(activeItem);
						if(this.owner.cacheService.isCached(id)) {
							final CacheItem item = this.owner.cacheService.getCacheItem(id);
							// Unpins unless keep-pinned is on and owner.isCached(id) holds; for
							// example, with keep-pinned off, every pinned entry is unpinned.
							if(item.isPinned() && !(detailedSync && this.owner.isCached(id))) {
								this.owner.cacheService.setPinned(id, false);
								didChange = true;
							}								
							
							final CacheState state = item.getState();
							// Only QUEUED, downloadable, non-stream items are downloaded, and
							// doing so leaves didChange unchanged.
							if(autoProcess && state == CacheState.QUEUED) {
								if(ai.isDownloadable()) {
									if(!ai.getTrackType().isStream()) {
										// cache item
										this.owner.cacheService.download(ai.getUri(), false, false);
									}
								}
							} else if(state == CacheState.PLAYING || state == CacheState.STREAMING) {
								if(!playlistContainsTrack || !isActiveItem) {
									// mark as stopped
									this.owner.cacheService.setState(id, CacheState.STOPPED);
									didChange = true;
								}
							}
						}
						
						// Applies to uncached entries too: playing gives STREAMING or PLAYING,
						// paused gives PAUSED, otherwise no change.
						if(playlistContainsTrack && isActiveItem) {
							if(this.owner.audioService.isPlaying()) {
								// media isPlaying so check cache item state and mark as playing or streaming appropriately
								if(this.owner.audioService.isStreaming()) {
									this.owner.cacheService.setState(id, CacheState.STREAMING);	
									didChange = true;
								} else {
									this.owner.cacheService.setState(id, CacheState.PLAYING);				
									didChange = true;
								}
							} else if(this.owner.audioService.isPaused()) {
								// media is paused, so mark as paused
								this.owner.cacheService.setState(id, CacheState.PAUSED);
								didChange = true;
							}
						}
					}
				}
			} else {
				// With no audio service only pins are cleared.
				final int len = this.owner.playlist.size();
				for(int i = 0; i < len; i++) {
					if(this.isCancelled()) break;
					final AudioItem ai = this.owner.playlist.getItem(i);
					if(ai != null) {
						final String id = ai.getUri();
						if(this.owner.cacheService.isCached(id)) {
							final CacheItem item = this.owner.cacheService.getCacheItem(id);
							if(item.isPinned() && !(detailedSync && this.owner.isCached(id))) {
								this.owner.cacheService.setPinned(id, false);
								didChange = true;
							} 
						}
					}
				}
			}
		}
		return Boolean.valueOf(didChange);
	}
	
	protected final void onPostExecute(final Object result) {
		final Boolean bResult = (Boolean)result;
		// Refreshes only when the run was not cancelled and something changed; a null adapter is
		// skipped.
		if(!this.isCancelled() && bResult.booleanValue()) {
			final BaseAdapter ba = (BaseAdapter)this.owner.getListAdapter();
			if(ba != null) 
				ba.notifyDataSetChanged();
		}
	}
	
	protected final void onCancelled() {
		// do nothing - just let it die without bothering anyone
	}
}
