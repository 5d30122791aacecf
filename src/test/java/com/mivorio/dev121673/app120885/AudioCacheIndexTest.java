/*
 * Checks that AudioCacheService keeps one cache index per file name. The test runs the loader and
 * saver services by hand. queueLoad records a start intent, and next() takes it from the shadow
 * application and checks its component. load() and save() hand that intent to a freshly built
 * AudioCacheLoader or AudioCacheSaver, then idle the main looper so work they posted runs before
 * the asserts.
 */
package com.mivorio.dev121673.app120885;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The per-screen cache index: queueLoad loads it (a missing file loads empty), switching screens
 * saves the loaded one first, and loading it again brings the entries back.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheIndexTest {
	static final String P = "com.mivorio.dev121673.app120885.";
	static final String URL = "http://localhost:8089/audio/radio731.wav";

	final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	/**
	 * Fails unless the next recorded service start targets the given class. The intent is
	 * consumed, so each queued load or save must be taken once and in order.
	 */
	private Intent next(Class<?> type) {
		final Intent intent = app.getNextStartedService();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private void load() {
		Robolectric.buildService(AudioCacheLoader.class).create().get().onHandleIntent(next(AudioCacheLoader.class));
		ShadowLooper.idleMainLooper();
	}

	private void save() {
		Robolectric.buildService(AudioCacheSaver.class).create().get().onHandleIntent(next(AudioCacheSaver.class));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Searches the recorded broadcasts from newest back, so the latest one with the action wins.
	 * It returns null if none was sent, and the caller then fails on the null.
	 */
	private Intent last(String action) {
		final List<Intent> sent = app.getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (action.equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		return null;
	}

	@Test
	public void savesTheCacheIndexAndLoadsItBack() {
		final AudioCacheService svc = Robolectric.buildService(AudioCacheService.class).create().get();
		svc.queueLoad("Radio731_cache.dat");
		load(); // no file yet
		// loadedFileName is set even when no index file existed yet.
		assertEquals("Radio731_cache.dat", svc.loadedFileName);
		assertEquals("Radio731_cache.dat", last(P + "AudioCache.broadcast.LOADED").getStringExtra(P + "extra.FILENAME"));
		assertFalse(svc.isCached(URL));

		svc.setState(URL, CacheState.DOWNLOADED);
		svc.setPinned(URL, true);
		svc.setPath(URL, "/music/radio731.wav");
		svc.setProgress(URL, 4200);
		// The loaded map reports its changes as STATUS_CHANGE.
		final Intent status = last(P + "AudioCache.broadcast.STATUS_CHANGE");
		// The last STATUS_CHANGE follows setProgress yet still reports DOWNLOADED, the item's
		// state.
		assertEquals("DOWNLOADED", status.getStringExtra(P + "extra.STATUS"));
		assertEquals(URL, status.getStringExtra(P + "extra.FILE"));

		svc.queueLoad("Radio732_cache.dat"); // saves Radio731 first
		save();
		assertEquals("Radio731_cache.dat", last(P + "AudioCache.broadcast.SAVED").getStringExtra(P + "extra.FILENAME"));
		// This load opens Radio732's index, which has no entries, so the URL set above no longer
		// counts as cached.
		load();
		assertFalse(svc.isCached(URL));

		// Switching back saves Radio732 and reloads Radio731 from its file. State, pin, progress
		// and path must all survive the round trip.
		svc.queueLoad("Radio731_cache.dat");
		save();
		load();
		assertEquals("Radio731_cache.dat", svc.loadedFileName);
		final CacheItem item = svc.getCacheItem(URL);
		assertEquals(CacheState.DOWNLOADED, item.getState());
		assertTrue(item.isPinned());
		assertEquals(4200, item.progress);
		assertEquals("/music/radio731.wav", svc.getPath(URL));
	}
}
