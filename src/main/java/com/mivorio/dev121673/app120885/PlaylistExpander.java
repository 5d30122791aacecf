/*
 * Builds a full Playlist from a parcelled playlist header plus four string-array resource ids, on
 * an IntentService worker thread, and reports the outcome by broadcast. onHandleIntent copies the
 * header fields into a PlaylistBuilder, adds the arrays as tracks, and broadcasts
 * PLAYLIST_EXPANDED with the result or ERROR. Cancel requests and onDestroy run on the main
 * thread, set the cancelled flag and cancel the current builder. The worker checks both before
 * building and after build returns.
 */
package com.mivorio.dev121673.app120885;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.Resources;

///////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////

// Creates a Playlist from files res Id
public class PlaylistExpander extends IntentService {

	/**
	 * Written on the main thread and read on the worker thread, hence volatile; once set it stays
	 * set for this service instance.
	 */
	private volatile boolean cancelled;
	/**
	 * Kept in a field so the main thread can cancel a build that is still running.
	 */
	private volatile PlaylistBuilder expandJob;
	
	public PlaylistExpander() {
		super("PlaylistExpander");
	}

	@Override
	public void onCreate() {
		super.onCreate();		
	}
	
	@Override
	public void onDestroy() {	
		cancelled = true;
		if (expandJob != null) {
			expandJob.cancel();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {	
		if (intent != null) {
			final String action = intent.getAction();
			// Only this action cancels; the intent is still passed to super afterwards like any
			// other.
			if (action != null && action.equals(
					"com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL")) {
				cancelled = true;
				if (expandJob != null) {
					expandJob.cancel();
				}
				stopSelf();			
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Only the folder, owner, description, image URL, link URL and category of this playlist are
		// used. The tracks come from the resource arrays.
		final Playlist copy = intent.getParcelableExtra(
				"com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
		if (copy == null) {
			sendError();
			return;
		}
		// Each id falls back to 0 when its extra is missing, and getStringArray needs a real array
		// resource, so callers must supply all four.
		final int filesResId = intent.getIntExtra(
				"com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", 0);
		final int titlesResId = intent.getIntExtra(
				"com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", 0);
		final int descriptionsResId = intent.getIntExtra(
				"com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", 0);
		final int trackTypesResId = intent.getIntExtra(
				"com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", 0);
		
		Playlist playlist = null;
		if (cancelled) {
			sendError();
		} else {
			if (copy != null) {
				// Get resources
				final Resources res = getResources();
				if (res != null) {
					// Create PlaylistBuilder
					expandJob = new PlaylistBuilder(copy.getFolder(), copy.getOwner());
					if (expandJob != null) {
						// Get string arrays
						final String[] filenames = res
								.getStringArray(filesResId);
						final String[] titles = res
								.getStringArray(titlesResId);
						final String[] descriptions = res
								.getStringArray(descriptionsResId);
						final String[] trackTypes = res
								.getStringArray(trackTypesResId);
						playlist = expandJob.setDescription(copy.getDescription())
								.setImageUrl(copy.getImageUrl()).setLinkUrl(copy.getLinkUrl())
								.setCategory(copy.getCategory())
								.addTracks(filenames, titles, descriptions, trackTypes)
								.build();
					}
				}
			}
		}
		
		// Checked after build, so a cancel that lands while the builder runs turns even a non-null
		// result into ERROR.
		if ((expandJob != null) && expandJob.isCancelled()) {
			sendError();
		} else {
			if (playlist != null) {
				sendSuccess(playlist);
			} else {
				sendError();
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	
	private void sendSuccess(final Playlist playlist) {
		if (playlist != null) {
			// Notify that playlist has been expanded
			final Intent intent = new Intent();
			intent.setAction(
					"com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra(
					"com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST",
					playlist);
			sendBroadcast(intent);		
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	private void sendError() {
		// ERROR carries no extras, so a missing playlist, a cancel and a null build look the same
		// to receivers.
		final Intent intent = new Intent();
		intent.setAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(intent);
	}
	
	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
}
