/*
 * Exercises the download cache end to end. Each test asks AudioCacheService for a download, takes
 * the FileDownloader intent it records, and runs that intent through a real FileDownloader against
 * a local HttpServer. The server's handler serves a full track, a two-byte HTML page, a slow
 * stream, or a 404. Assertions then read the per-URL CacheState, the files on disk and the
 * broadcasts recorded by the shadow application.
 */
package com.mivorio.dev121673.app120885;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Downloads, errors, cancel and delete through AudioCacheService and FileDownloader, against an
 * HTTP server on 127.0.0.1. The test plays the host: it runs the services that are only recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
	static final String P = "com.mivorio.dev121673.app120885.";

	/**
	 * setUp fills each position with its index's low byte (0, 1, ..., 255, 0, ...), so a byte
	 * written at the wrong offset makes the array comparison fail.
	 */
	final byte[] track = new byte[150000];
	final ExecutorService pool = Executors.newCachedThreadPool();
	HttpServer server;
	String base;
	ShadowApplication app;

	@Before
	public void setUp() throws IOException {
		for (int i = 0; i < track.length; i++) {
			track[i] = (byte) i;
		}
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool serves each request on its own thread, so the slow response can keep
		// streaming while the test thread issues the cancel.
		server.setExecutor(pool);
		server.createContext("/", this::serve);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = shadowOf(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop(0);
		// shutdownNow interrupts a handler still sleeping in the slow loop; serve swallows the
		// InterruptedException.
		pool.shutdownNow();
	}

	private void serve(HttpExchange ex) throws IOException {
		final String path = ex.getRequestURI().getPath();
		try (OutputStream out = ex.getResponseBody()) {
			if (path.equals("/audio/radio731.wav")) {
				ex.getResponseHeaders().set("Content-Type", "audio/wav");
				ex.sendResponseHeaders(200, track.length);
				out.write(track);
			} else if (path.equals("/audio/page.html")) {
				ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				// A declared length of 2 with the bytes of "<p" gives a body sent with an HTML
				// content type rather than audio.
				ex.sendResponseHeaders(200, 2);
				out.write("<p".getBytes(), 0, 2);
			} else if (path.equals("/audio/slow.wav")) {
				// 1 KB every 20 ms, until the client goes away.
				ex.getResponseHeaders().set("Content-Type", "audio/wav");
				// The declared length is the full 500 KB, so the client keeps reading until the
				// loop ends or the connection closes. At 20 ms per KB, a full response takes about
				// 10 s.
				ex.sendResponseHeaders(200, 500 * 1024);
				for (int i = 0; i < 500; i++) {
					out.write(track, 0, 1024);
					out.flush();
					Thread.sleep(20);
				}
			} else {
				ex.sendResponseHeaders(404, -1);
			}
		} catch (InterruptedException | IOException e) {
			// client gone
		}
	}

	private AudioCacheService startCache() {
		return Robolectric.buildService(AudioCacheService.class).create().get();
	}

	/** The AudioCache DOWNLOAD action; returns the FileDownloader intent the service started. */
	private Intent download(AudioCacheService svc, String url) {
		// Robolectric records the FileDownloader start the service makes instead of running it,
		// and nextDownload takes that intent from the list.
		svc.onStartCommand(new Intent(P + "AudioCache.action.DOWNLOAD").putExtra(P + "extra.FROM_URI", url), 0, 1);
		return nextDownload();
	}

	private Intent nextDownload() {
		final Intent fetch = app.getNextStartedService();
		assertEquals(FileDownloader.class.getName(), fetch.getComponent().getClassName());
		return fetch;
	}

	private void fetch(Intent intent) {
		// onHandleIntent runs the whole download on the test thread. Idling the main looper then
		// delivers what the downloader posted back, so asserts right after see the final state.
		Robolectric.buildService(FileDownloader.class).create().get().onHandleIntent(intent);
		ShadowLooper.idleMainLooper();
	}

	private List<Intent> sent(String action) {
		final List<Intent> found = new ArrayList<>();
		for (Intent i : app.getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				found.add(i);
			}
		}
		return found;
	}

	private Intent last(String action) {
		final List<Intent> found = sent(action);
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	/**
	 * Polls up to 500 times at 10 ms each, about 5 s, idling the main looper on every pass so work
	 * posted from background threads reaches the service. The final assert fails the test on
	 * timeout.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void downloadsATrackIntoTheCacheWithProgressAndKeepsIt() throws Exception {
		final String url = base + "/audio/radio731.wav";
		final AudioCacheService svc = startCache();
		final Intent intent = download(svc, url);
		assertEquals(CacheState.QUEUED, svc.getState(url));

		fetch(intent);

		assertEquals(CacheState.DOWNLOADED, svc.getState(url));
		assertTrue(svc.getCacheItem(url).isPinned());
		final String path = svc.getPath(url);
		assertArrayEquals(track, Files.readAllBytes(new File(path).toPath()));
		assertFalse(new File(path + ".part").exists());
		assertEquals(path, last(P + "AudioCache.broadcast.DOWNLOADING").getStringExtra(P + "extra.TO_PATH"));
		final Intent done = last(P + "AudioCache.broadcast.DOWNLOADED");
		assertEquals(url, done.getStringExtra(P + "extra.FROM_URI"));
		assertEquals(path, done.getStringExtra(P + "extra.TO_PATH"));
		final List<Intent> progress = sent(P + "FileDownloader.broadcast.PROGRESS");
		// The 150000 bytes cross two 64 KB marks, 65536 and 131072, before the final report.
		assertEquals(3, progress.size()); // 64 KB, 128 KB, the end
		final Intent end = progress.get(2);
		assertEquals(track.length, end.getLongExtra(P + "extra.PROGRESS_BYTES", 0));
		assertEquals(track.length, end.getLongExtra(P + "extra.TOTAL_BYTES", 0));

		// A complete item is not fetched again: it is reported ALREADY_IN_CACHE and READY.
		assertTrue(svc.download(url, false, true));
		assertNull(app.getNextStartedService());
		assertEquals(CacheState.READY, svc.getState(url));
		assertTrue(last(P + "AudioCache.broadcast.ALREADY_IN_CACHE").getBooleanExtra(P + "extra.AUTOPLAY", false));
	}

	@Test
	public void aMissingUrlOrAnHtmlPageIsReportedAsError() {
		final AudioCacheService svc = startCache();
		// The 404 and the HTML page both end in ERROR with no file left at the cache path.
		for (String name : new String[] {"missing.wav", "page.html"}) {
			final String url = base + "/audio/" + name;
			fetch(download(svc, url));

			assertEquals(CacheState.ERROR, svc.getState(url));
			assertFalse(svc.isComplete(url));
			assertFalse(new File(svc.getPath(url)).exists());
			final Intent error = last(P + "AudioCache.broadcast.ERROR");
			assertEquals(url, error.getStringExtra(P + "extra.FILE"));
		}
		// Index 0 is the missing file's error, since it was fetched first; only its message is
		// checked.
		assertEquals("HTTP 404", sent(P + "AudioCache.broadcast.ERROR").get(0).getStringExtra(P + "extra.ERROR_MESSAGE"));
		assertTrue(sent(P + "AudioCache.broadcast.DOWNLOADED").isEmpty());
	}

	@Test
	public void cancelsARunningDownload() throws Exception {
		final String url = base + "/audio/slow.wav";
		final AudioCacheService svc = startCache();
		final Intent intent = download(svc, url);
		// One downloader instance handles both the download and the later cancel intent, so the
		// cancel reaches the fetch that same instance is running.
		final FileDownloader downloader = Robolectric.buildService(FileDownloader.class).create().get();
		final int[] cancelled = {0};
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent i) {
				cancelled[0]++;
			}
		}, new IntentFilter(P + "FileDownloader.broadcast.CANCELLED") {{ addCategory(Intent.CATEGORY_DEFAULT); }});
		downloader.onStartCommand(intent, 0, 1); // runs on the service's worker thread
		// Waiting for DOWNLOADING makes the cancel arrive while bytes are flowing, not before the
		// fetch begins.
		waitFor(() -> svc.getState(url) == CacheState.DOWNLOADING);

		// cancelDownload records a start intent for the downloader, which the next line delivers
		// as start id 2.
		svc.cancelDownload(url);
		downloader.onStartCommand(app.getNextStartedService(), 0, 2);
		// One from onStartCommand, one when the worker's fetch returns.
		waitFor(() -> cancelled[0] == 2);

		// A cancelled download leaves neither the final file nor its .part file, and reports
		// neither an error nor a success.
		assertEquals(CacheState.CANCELLED, svc.getState(url));
		assertFalse(new File(svc.getPath(url)).exists());
		assertFalse(new File(svc.getPath(url) + ".part").exists());
		assertTrue(sent(P + "AudioCache.broadcast.ERROR").isEmpty());
		assertTrue(sent(P + "AudioCache.broadcast.DOWNLOADED").isEmpty());
	}

	@Test
	public void deletesACachedTrack() throws Exception {
		final String url = base + "/audio/radio731.wav";
		final AudioCacheService svc = startCache();
		fetch(download(svc, url));
		final String path = svc.getPath(url);
		assertTrue(new File(path).exists());

		// Once the file is removed, the item goes back to READY; the state is polled until that
		// happens.
		svc.onStartCommand(new Intent(P + "AudioCache.action.DELETE").putExtra(P + "extra.FROM_URI", url), 0, 2);
		waitFor(() -> svc.getState(url) == CacheState.READY);

		assertFalse(new File(path).exists());
		assertFalse(svc.isComplete(url));
		final Intent deleted = last(P + "AudioCache.broadcast.DELETED");
		assertEquals(url, deleted.getStringExtra(P + "extra.FROM_URI"));
		assertEquals(path, deleted.getStringExtra(P + "extra.TO_PATH"));
	}

	@Test
	public void downloadAndPlayPlaysTheCachedFileOnceItIsDownloaded() {
		final String url = base + "/audio/radio731.wav";
		final Application context = RuntimeEnvironment.getApplication();
		// Sets the default play mode to download-and-play; commit writes it before the services
		// are built.
		context.getSharedPreferences(P + "PodcastPreferences", Context.MODE_PRIVATE).edit()
				.putString("DEFAULT_PLAY_MODE", PlaybackMode.DOWNLOAD_AND_PLAY.name()).commit();
		final AudioCacheService cache = startCache();
		// Binding to AudioCacheService returns this instance's binder, so the player and the test
		// share one cache.
		app.setComponentNameAndServiceForBindService(new ComponentName(context, AudioCacheService.class), cache.onBind(null));
		// Only the cached file is playable: the player must not stream the URL.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cache.getUrl(url)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final AudioService player = Robolectric.buildService(AudioService.class).create().get();
		ShadowLooper.idleMainLooper();
		// bound shows the player connected to the cache during create and the looper idle.
		assertTrue(player.bound);
		app.getNextStartedService(); // Robolectric records the bind as a start
		player.setPlaylist(new PlaylistBuilder("", "").addTracks(new String[] {url}, new String[] {"Radio 731"},
				new String[] {""}, new String[] {"URI"}).build());

		// In this mode a URI track is downloaded first, so the player stays Preparing until the
		// test runs the fetch.
		player.onStartCommand(new Intent(player.getPlayAction()).putExtra(P + "extra.TRACK_INDEX", 0), 0, 1);
		assertEquals(PlayerState.Preparing, player.getState());
		fetch(nextDownload());
		ShadowLooper.idleMainLooper();

		assertTrue(cache.isComplete(url));
		assertEquals(PlayerState.Playing, player.getState());
		// Playback comes from the cached file, not a stream, while the item keeps the remote URL
		// as its URI.
		assertFalse(player.isStreaming());
		assertEquals(url, player.getCurrentItem().getUri());
	}
}
