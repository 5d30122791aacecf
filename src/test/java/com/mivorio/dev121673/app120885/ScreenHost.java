package com.mivorio.dev121673.app120885;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the host for the screens: binds the real AudioService and AudioCacheService, runs the
 * services the app starts, describes the media to the shadow player and mounts the storage.
 * Remote files come from a server on this machine, at the port the track arrays name.
 */
final class ScreenHost {

	private static final String P = "com.mivorio.dev121673.app120885.";

	Application app;
	AudioService audioService;
	AudioCacheService cacheService;
	private HttpServer server;

	void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The track arrays name port 8089; another run on this machine may hold it for a while.
		for (int tries = 0; server == null; tries++) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
			} catch (java.net.BindException e) {
				if (tries == 300) {
					throw e;
				}
				Thread.sleep(1000);
			}
		}
		server.createContext("/audio/", exchange -> {
			byte[] body = new byte[4096];
			exchange.getResponseHeaders().set("Content-Type", "audio/wav");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(65000, 0));

		cacheService = Robolectric.buildService(AudioCacheService.class).create().get();
		ComponentName cacheName = new ComponentName(app, AudioCacheService.class);
		Intent cacheIntent = new Intent(app, AudioCacheService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cacheIntent, cacheName, cacheService.onBind(cacheIntent));
		Intent startCache = new Intent(P + "AudioCache.action.START", null, app, AudioCacheService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(startCache, cacheName, cacheService.onBind(startCache));

		audioService = Robolectric.buildService(AudioService.class).create().get();
		Intent audioIntent = new Intent(P + "audio.action.START");
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
				audioService.onBind(audioIntent));
	}

	void stop() {
		server.stop(0);
	}

	/** Runs every service the app started, as the host would, until none is left. */
	void run() throws Exception {
		int quiet = 0;
		for (int round = 0; round < 50 && quiet < 3; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedService();
			if (next == null) {
				// Background tasks (downloads, lookups, deletes) post their results to the main looper.
				Thread.sleep(50);
				quiet++;
			} else {
				run(next);
				quiet = 0;
			}
		}
	}

	void run(Intent intent) {
		String action = intent.getAction() == null ? "" : intent.getAction();
		ComponentName component = intent.getComponent();
		try {
			if (action.startsWith(P + "audio.action.")) {
				audioService.onStartCommand(intent, 0, 1);
			} else if (action.startsWith(P + "AudioCache.action.")) {
				cacheService.onStartCommand(intent, 0, 1);
			} else if (component != null && !component.getClassName().equals(AudioCacheService.class.getName())) {
				Class<?> type = Class.forName(component.getClassName());
				if (IntentService.class.isAssignableFrom(type)) {
					IntentService service = (IntentService) Robolectric.buildService(type.asSubclass(IntentService.class), intent).create().get();
					Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
					handle.setAccessible(true);
					handle.invoke(service, intent);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
