/*
 * Writes a parcelled Playlist to a named file through PlaylistFile.save on an IntentService worker
 * thread, then broadcasts PLAYLIST_SAVED or ERROR. Cancel requests and onDestroy, on the main
 * thread, set the volatile cancelled flag and cancel the PlaylistFile in progress. Its broadcast
 * actions carry a ".broadcast." segment that the loader and expander actions lack, so receivers
 * must match these strings exactly.
 */
package com.mivorio.dev121673.app120885;

import android.app.IntentService;
import android.content.Intent;

import java.io.IOException;

///////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////

public class PlaylistSaver extends IntentService {

	/**
	 * Held in a field so the main thread can cancel a save that is still writing.
	 */
	private volatile PlaylistFile playlistFile;
	private volatile boolean cancelled;
	
	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	public PlaylistSaver() {
		super("PlaylistSaver");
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
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {	
		if (intent != null) {
			final String action = intent.getAction();
			if (action != null && action.equals(
					"com.mivorio.dev121673.app120885.PlaylistSaver.action.CANCEL")) {
				cancelled = true;
				if (playlistFile != null) {
					playlistFile.cancel();
				}
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final Playlist playlist = intent.getParcelableExtra(
				"com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST");
		final String filename = intent.getStringExtra(
				"com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME");
		// Bad input is answered with ERROR before any PlaylistFile is created.
		if (playlist == null || filename == null || "".equals(filename)) {
			sendError();
			return;
		}
		
		playlistFile = new PlaylistFile(playlist);
		if (playlistFile == null) {
			return;
		}
		
		// The saved broadcast is sent only if save returns without an IOException and was not cancelled.
		try {
			// Save the Playlist to the file
			playlistFile.save(PlaylistSaver.this, filename);
			// A cancel during or just after save ends the intent with no broadcast at all, neither
			// saved nor error.
			if (cancelled) {
				return;
			}

			// Notify
			final Intent succeededIntent = new Intent();
			succeededIntent.setAction(
					"com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
			succeededIntent.addCategory(Intent.CATEGORY_DEFAULT);
			sendBroadcast(succeededIntent);
		} catch (final IOException e) {
			e.printStackTrace();
			sendError();
		}		
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	
	private void sendError() {
		final Intent intent = new Intent();
		// ERROR carries no extras, so bad input and a failed write look the same to a receiver.
		intent.setAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(intent);
	}
	
	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
}
