/*
 * Tests three background lookups, each of which hands one result to a callback that appends it to
 * results. MetadataExtractTask reads tags from an asset file descriptor, and TrackInfoLoader reads
 * tags from a URL. StreamInfoTask parses the status page served by a local HTTP server. The
 * AsyncTask executor is replaced so that background work runs inline on the test thread, and
 * idle() then delivers the results from the main looper. The server handler can cancel the task it
 * is serving, which is how the cancellation test interrupts a lookup mid-fetch.
 */
package com.mivorio.dev121673.app120885;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {
	/**
	 * Each delivered result in arrival order; a failed or cancelled lookup either adds the shared
	 * empty object or adds nothing.
	 */
	final List<Object> results = new ArrayList<>();
	HttpServer server;
	String statusBody;
	/**
	 * When set, the server cancels this task while it answers, so the task is cancelled during its
	 * fetch.
	 */
	StreamInfoTask running;

	@Before
	public void setUp() throws Exception {
		// Background work runs on the test thread; results arrive when the main looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Port 0 lets the system choose a free port; streamUrl reads the chosen port back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only /7.html is served; StreamInfoTask's status requests to the stream URL's host and
		// port must land here for the tests to get statusBody.
		server.createContext("/7.html", ex -> {
			if (running != null) {
				// cancel(true) interrupts the task's thread, which is the test thread because the
				// executor runs inline.
				running.cancel(true);
			}
			byte[] b = statusBody.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
		// Clears any interrupt left by cancel(true) so it does not leak into the next test.
		Thread.interrupted();
	}

	String streamUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/stream/radio731";
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void assetTrackInfoReadsTheFileTags() throws Exception {
		AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets()
				.openFd("Radio731/radio_playlist_120885_121673_731/track1.wav");
		// The metadata key must be this exact descriptor, offset and length, or the shadow
		// retriever returns no tags.
		DataSource source = DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, "Title");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Album");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "2011");

		new MetadataExtractTask(results::add).execute(fd);
		idle();

		TrackInfo info = (TrackInfo) results.get(0);
		assertEquals("Title", info.getTitle());
		assertEquals("Artist", info.getArtist());
		assertEquals("Album", info.getAlbum());
		assertEquals("2011", info.getYear());
	}

	@Test
	public void remoteFileTrackInfoFallsBackToAlbumArtistAndBlanksMissingTags() {
		String url = "http://localhost:8089/audio/radio731.wav";
		// The key uses a URL with an empty header map; if the loader's data source differed, no
		// tags would be found.
		DataSource source = DataSource.toDataSource(url, new HashMap<String, String>());
		// Only album artist and album are set: artist falls back to the album artist, while the
		// missing title and year come back as "".
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Band");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Album");

		new TrackInfoLoader(results::add).execute(url);
		idle();

		TrackInfo info = (TrackInfo) results.get(0);
		assertEquals("Band", info.getArtist());
		assertEquals("Album", info.getAlbum());
		assertEquals("", info.getTitle());
		assertEquals("", info.getYear());
	}

	@Test
	public void liveStreamInfoIsFetchedFromTheShoutcastStatusPage() {
		// Fields, as the asserts read them: current 3, status 1, peak 10, max 100, unique 2,
		// bitrate 128, and everything after the sixth comma is the song title, inner comma
		// included.
		statusBody = "<html><body>3,1,10,100,2,128,Artist - Song, live</body></html>";

		new StreamInfoTask(results::add).execute(streamUrl());
		idle();

		StreamInfo info = (StreamInfo) results.get(0);
		assertEquals(1, info.getStatus());
		assertEquals(3, info.getCurrentListeners());
		assertEquals(10, info.getPeakListeners());
		assertEquals(100, info.getMaxListeners());
		assertEquals(2, info.getUniqueListeners());
		assertEquals(128, info.getBitrate());
		assertEquals("Artist - Song, live", info.getSongTitle());
	}

	@Test
	public void offlineStreamShowsTheStreamOfflineText() {
		// The second field is 0, the offline status, which the handler turns into a toast.
		statusBody = "<html><body>0,0,10,100,0,128,</body></html>";
		// The offline branch only reads a string and shows a toast: the service need not be created.
		AudioService service = Robolectric.buildService(AudioService.class).get();

		// The real result handler is used here, so the outcome is read from the latest toast
		// rather than from results.
		new StreamInfoTask(new AudioServiceResultHandler(service)).execute(streamUrl());
		idle();

		assertEquals(service.getString(R.string.shoutcast_stream_offline), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lookupCancelledWhileRunningReportsNothing() {
		// The body is never parsed: the task is cancelled while the server answers.
		statusBody = "0,1,0,0,0,128,Song";
		running = new StreamInfoTask(results::add);

		running.execute(streamUrl());
		idle();

		assertTrue(running.isCancelled());
		// A task cancelled before it finishes skips its result callback, so nothing is added.
		assertTrue(results.isEmpty());
	}

	@Test
	public void failedLookupsGiveTheEmptyResult() {
		String url = "http://localhost:8089/audio/missing.wav";
		// The retriever throws for this URL, and the status body has no comma fields; both
		// failures must yield the shared empty objects.
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(url, new HashMap<String, String>()),
				new IllegalArgumentException("no such file"));
		statusBody = "<html><body>Not Found</body></html>";

		new TrackInfoLoader(results::add).execute(url);
		new StreamInfoTask(results::add).execute(streamUrl());
		idle();

		// assertSame shows that the failure path returns the single instance from empty(), not a
		// new blank object.
		assertSame(TrackInfo.empty(), results.get(0));
		assertSame(StreamInfo.empty(), results.get(1));
	}
}
