/*
 * Loads a saved playlist file by name on an IntentService worker thread, checks its age against a
 * limit, and answers with one of three broadcasts. loadPlaylist reads the file through
 * PlaylistFile and records the outcome in the status field. onHandleIntent then sends
 * PLAYLIST_LOADED with the playlist, PLAYLIST_NOT_LOADED with the status name, or ERROR when
 * cancelled. Cancel requests and onDestroy run on the main thread, set the volatile cancelled flag
 * and cancel the file being read.
 */
package com.mivorio.dev121673.app120885;

import android.app.IntentService;
import android.content.Intent;

import java.io.FileNotFoundException;
import java.io.IOException;

///////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////

public class PlaylistLoader extends IntentService {

	/**
	 * Written by loadPlaylist and read by sendNotLoadedStatus, both on the worker thread.
	 */
	private LoadStatus status;
	private volatile PlaylistFile playlistFile;
	private PlaylistBuilder expandJob;
	private volatile boolean cancelled;

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	public PlaylistLoader() {
		super("PlaylistLoader");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {	
		cancelled = true;
		if (playlistFile != null) {
			playlistFile.cancel();
		}
		if (expandJob != null) {
			expandJob.cancel();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {	
		if (intent != null) {
			final String action = intent.getAction();
			if (action != null && action.equals(
					"com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL")) {
				cancelled = true;
				if (playlistFile != null) {
					playlistFile.cancel();
				}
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
		final String key = intent.getStringExtra(
				"com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME");
		// 86400000 ms is 24 hours; zero or a negative value switches the age check off in
		// loadPlaylist.
		final long maxAge = intent.getLongExtra(
				"com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
				86400000L);
		
		// A missing or empty filename sets ERROR but returns without sending any broadcast.
		if (key == null || "".equals(key)) {
			status = LoadStatus.ERROR;
			return;
		}

		final Playlist playlist = loadPlaylist(key, maxAge);
		
		// Cancellation outranks the load result: a playlist already read is still reported as
		// ERROR.
		if (cancelled || (playlistFile != null && playlistFile.isCancelled()) ||
				(expandJob != null && expandJob.isCancelled())) {
			// Error from somewhere
			sendError();
		} else {
			if (playlist != null) {
				sendSuccess(playlist);
			} else {
				// The status sent here is STALE, NOT_FOUND or ERROR, or LOADING when PlaylistFile
				// reported a failure without throwing.
				sendNotLoadedStatus();
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	
	// Caller must check status
	private Playlist loadPlaylist(final String filename, final long maxAge) {
		status = LoadStatus.LOADING;

		Playlist ret = null;
		playlistFile = new PlaylistFile();
		if (playlistFile != null) {
			try {
				// Load saved playlist
				final long now = System.currentTimeMillis();
				playlistFile.load(PlaylistLoader.this, filename);
				// A cancelled or failed load returns null and leaves status at LOADING.
				if (playlistFile.isCancelled() || playlistFile.hasFailed()) {
					ret = null;	
				} else {
					// The clock was read before load, so age counts from the start of the read.
					final long age = now - playlistFile.getSavedTime();
					// A negative age means the saved time lies after now and is treated as stale
					// as well. Example: with maxAge 86400000, a file saved 25 hours earlier has
					// age 90000000, which exceeds the limit and gives STALE.
					if (maxAge > 0 && (age < 0 || age > maxAge)) {
						status = LoadStatus.STALE;
					} else {
						ret = new Playlist(playlistFile, this);
						status = LoadStatus.FRESH;
					}
				}
			} catch (final FileNotFoundException e) {
				e.printStackTrace();
				status = LoadStatus.NOT_FOUND;
			} catch (final IOException e) {
				e.printStackTrace();
				status = LoadStatus.ERROR;
			}
		}

		return ret;
	}
	
	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	
	private void sendSuccess(final Playlist playlist) {
		if (playlist != null) {
			// Notify that playlist has been loaded
			final Intent intent = new Intent();
			intent.setAction(
					"com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST",
					playlist);
			sendBroadcast(intent);		
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	private void sendNotLoadedStatus() {
		final Intent intent = new Intent();
		intent.setAction(
				"com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// name() sends the enum constant's name, so receivers compare it against LoadStatus names.
		intent.putExtra(
				"com.mivorio.dev121673.app120885.PlaylistLoader.STATUS",
				status.name());
		sendBroadcast(intent);		
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	private void sendError() {
		final Intent intent = new Intent();
		intent.setAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(intent);
	}
	
	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
}
