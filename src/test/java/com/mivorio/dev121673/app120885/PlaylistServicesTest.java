/*
 * Runs the playlist IntentServices on the test thread by building each one and calling
 * onHandleIntent directly. PlaylistSaver writes a playlist to a file, PlaylistLoader reads it back
 * and PlaylistExpander fills a shell playlist from the track arrays. Each service reports through
 * a broadcast, and the tests read only the last broadcast the application sent. Extra keys and
 * actions are the package prefix P followed by the service name and key. Save and load share the
 * file name FILE, so within one test a save changes what every later load finds.
 */
package com.mivorio.dev121673.app120885;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistServicesTest {
	static final String P = "com.mivorio.dev121673.app120885.";
	static final String FILE = "Radio731_playlist.json";

	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Only the most recent broadcast is looked at; with none sent, get(-1) throws.
	 */
	Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	void save(Playlist p) {
		Intent i = new Intent().putExtra(P + "PlaylistSaver.PLAYLIST", p).putExtra(P + "PlaylistSaver.FILENAME", FILE);
		Robolectric.buildService(PlaylistSaver.class, i).create().get().onHandleIntent(i);
	}

	/**
	 * maxAge is in milliseconds and sets how old the saved file may be before the load counts as
	 * stale.
	 */
	Intent load(long maxAge) {
		Intent i = new Intent().putExtra(P + "PlaylistLoader.FILENAME", FILE)
				.putExtra(P + "PlaylistLoader.MAX_AGE_MILLISECS", maxAge);
		Robolectric.buildService(PlaylistLoader.class, i).create().get().onHandleIntent(i);
		return lastBroadcast();
	}

	@Test
	public void savesAndLoadsBackFresh() {
		Playlist p = PlaylistTest.build731(app);
		p.setCurrentIndex(2);
		save(p);
		assertEquals(P + "PlaylistSaver.broadcast.PLAYLIST_SAVED", lastBroadcast().getAction());

		// 86400000 ms is one day, so a file saved a moment ago loads as fresh.
		Intent loaded = load(86400000L);
		assertEquals(P + "PlaylistLoader.PLAYLIST_LOADED", loaded.getAction());
		Playlist q = loaded.getParcelableExtra(P + "PlaylistLoader.PLAYLIST");
		assertEquals(3, q.size());
		assertEquals(PlaylistTest.OWNER, q.getOwner());
		// The current index 2 set before saving comes back as the current item, the live stream.
		assertEquals("Radio 731 live", q.getCurrentItem().getTitle());
		assertEquals(SourceType.STREAM, q.getCurrentItem().getTrackType());
		// The player state is expected back as Stopped after loading.
		assertEquals(PlayerState.Stopped, q.getPlayerState());
	}

	@Test
	public void saverReportsAnErrorWithoutAPlaylist() {
		Intent i = new Intent().putExtra(P + "PlaylistSaver.FILENAME", FILE);
		Robolectric.buildService(PlaylistSaver.class, i).create().get().onHandleIntent(i);
		assertEquals(P + "PlaylistSaver.broadcast.ERROR", lastBroadcast().getAction());
	}

	@Test
	public void loaderReportsStaleMissingDamagedAndCancelled() throws Exception {
		// Nothing has been saved yet in this test, so a load reports NOT_FOUND.
		Intent notFound = load(0);
		assertEquals(P + "PlaylistLoader.PLAYLIST_NOT_LOADED", notFound.getAction());
		assertEquals("NOT_FOUND", notFound.getStringExtra(P + "PlaylistLoader.STATUS"));

		save(PlaylistTest.build731(app));
		// Sleeping 20 ms makes the file older than the 1 ms allowed below, so the load reports
		// STALE.
		Thread.sleep(20);
		assertEquals("STALE", load(1).getStringExtra(P + "PlaylistLoader.STATUS"));

		Intent cancel = new Intent(P + "PlaylistLoader.action.CANCEL");
		Intent i = new Intent().putExtra(P + "PlaylistLoader.FILENAME", FILE);
		PlaylistLoader loader = Robolectric.buildService(PlaylistLoader.class, i).create().get();
		// The cancel action reaches the loader through onStartCommand before it handles the load,
		// and the load that follows is expected to end in ERROR.
		loader.onStartCommand(cancel, 0, 1);
		loader.onHandleIntent(i);
		assertEquals(P + "PlaylistLoader.ERROR", lastBroadcast().getAction());

		// Bad content is not an I/O error: the loader reports it as still LOADING.
		try (FileOutputStream out = app.openFileOutput(FILE, 0)) {
			// Mode 0 overwrites the saved playlist with truncated JSON under the same name.
			out.write("{\"folder\": \"Radio731/".getBytes("UTF-8"));
		}
		Intent damaged = load(0);
		assertEquals(P + "PlaylistLoader.PLAYLIST_NOT_LOADED", damaged.getAction());
		assertEquals("LOADING", damaged.getStringExtra(P + "PlaylistLoader.STATUS"));
	}

	@Test
	public void expandsAShellPlaylistFromTheArrays() {
		// The shell has a path and an owner but no tracks; the expander is expected to add them
		// from the four arrays.
		Playlist shell = new PlaylistBuilder(app).setPath("Radio731/radio_playlist_120885_121673_731")
				.setOwner(PlaylistTest.OWNER).build();
		Intent i = new Intent().putExtra(P + "PlaylistExpander.PLAYLIST", shell)
				.putExtra(P + "PlaylistExpander.FILES_RES_ID", R.array.Radio731_track_files)
				.putExtra(P + "PlaylistExpander.TITLES_RES_ID", R.array.Radio731_track_titles)
				.putExtra(P + "PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio731_track_descriptions)
				.putExtra(P + "PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio731_track_types);
		Robolectric.buildService(PlaylistExpander.class, i).create().get().onHandleIntent(i);

		Intent expanded = lastBroadcast();
		assertEquals(P + "PlaylistExpander.PLAYLIST_EXPANDED", expanded.getAction());
		Playlist p = expanded.getParcelableExtra(P + "PlaylistExpander.PLAYLIST");
		assertEquals(3, p.size());
		// The expanded playlist still matches the shell it came from, and its third key is the
		// live stream's URL.
		assertEquals(true, p.matches(shell));
		assertEquals("http://localhost:8089/stream/radio731", p.getItemKey(2));
	}
}
