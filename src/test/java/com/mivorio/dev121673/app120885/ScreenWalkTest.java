package com.mivorio.dev121673.app120885;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Walks each playlist screen of the dashboard as a user would, with this test playing the host:
 * it binds the real AudioService and AudioCacheService, runs the services the screen starts, and
 * describes the media to the shadow player. Remote files come from a server on this machine.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreenWalkTest {

	private static final String P = "com.mivorio.dev121673.app120885.";

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> screens() {
		List<Object[]> screens = new ArrayList<Object[]>();
		for (Class<?> section : MivorioDashboardActivity.SECTIONS) {
			if (section.getSimpleName().startsWith("Radio")) {
				screens.add(new Object[] { section.getSimpleName() });
			}
		}
		return screens;
	}

	private final String screen;
	private Application app;
	private AudioService audioService;
	private AudioCacheService cacheService;
	private HttpServer server;

	public ScreenWalkTest(String screen) {
		this.screen = screen;
	}

	@Before
	public void setUp() throws Exception {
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

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void walk() throws Exception {
		// The dashboard opens the screen.
		ActivityController<MivorioDashboardActivity> dashboard =
				Robolectric.buildActivity(MivorioDashboardActivity.class).setup();
		int row = 0;
		while (!MivorioDashboardActivity.SECTIONS[row].getSimpleName().equals(screen)) {
			row++;
		}
		shadowOf(dashboard.get().getListView()).performItemClick(row);
		Intent open = shadowOf(dashboard.get()).getNextStartedActivity();
		assertEquals(P + screen, open.getComponent().getClassName());

		ActivityController<? extends Activity> controller =
				Robolectric.buildActivity(MivorioDashboardActivity.SECTIONS[row].asSubclass(Activity.class), open).setup();
		Activity activity = controller.get();
		host();

		// Its list shows its tracks.
		String[] titles = app.getResources().getStringArray(
				app.getResources().getIdentifier(screen + "_track_titles", "array", app.getPackageName()));
		ListView list = activity.findViewById(android.R.id.list);
		int headers = list.getHeaderViewsCount();
		assertEquals(titles.length, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
		assertEquals(titles[0], ((AudioItem) list.getAdapter().getItem(headers)).getTitle());

		// A click plays the first track through the audio service; the controls show it.
		shadowOf(list).performItemClick(headers);
		host();
		assertEquals(PlayerState.Playing, audioService.getState());
		assertEquals(titles[0], text(activity, R.id.track_title));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pause).getVisibility());
		assertEquals("1:05", text(activity, R.id.time_total));

		// Seek, then pause: the time shows the position and blinks.
		SeekBar seekBar = activity.findViewById(R.id.seekbar);
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2000, true);
		host();
		assertEquals(2000, audioService.getPosition(), 500);
		activity.findViewById(R.id.pause).performClick();
		host();
		assertEquals(PlayerState.Paused, audioService.getState());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
		View time = activity.findViewById(R.id.time_current);
		int shown = time.getVisibility();
		boolean blinked = false;
		for (int i = 0; i < 4 && !blinked; i++) {
			ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
			blinked = time.getVisibility() != shown;
		}
		assertTrue("time blinks while paused", blinked);
		activity.findViewById(R.id.play).performClick();
		host();
		assertEquals(PlayerState.Playing, audioService.getState());

		// Next and previous.
		activity.findViewById(R.id.next).performClick();
		host();
		assertEquals(titles[1], text(activity, R.id.track_title));
		activity.findViewById(R.id.prev).performClick();
		host();
		assertEquals(titles[0], text(activity, R.id.track_title));

		// Shuffle and repeat toggles.
		PlaylistMode mode = audioService.getPlaylistMode();
		activity.findViewById(R.id.indicator_shuffle_box).performClick();
		host();
		assertNotEquals(mode, audioService.getPlaylistMode());
		RepeatMode repeat = audioService.getRepeatMode();
		activity.findViewById(R.id.indicator_repeat_box).performClick();
		host();
		assertNotEquals(repeat, audioService.getRepeatMode());

		// The track info dialog of the bundled first track.
		contextItem(activity, 6, headers);
		host();
		Dialog info = ShadowDialog.getLatestDialog();
		assertNotNull(info);
		assertEquals(titles[0], ((TextView) info.findViewById(R.id.title_text)).getText().toString());
		info.dismiss();

		// Context menu: ringtone, notification and alarm go to SetRingtoneService, share to a chooser.
		for (int group = 1; group <= 3; group++) {
			contextItem(activity, group, headers);
			host();
		}
		contextItem(activity, 4, headers);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

		// Downloads of a remote track: download and play, download, cancel, delete.
		int remote = -1;
		for (int i = 0; i < titles.length && remote < 0; i++) {
			if (((AudioItem) list.getAdapter().getItem(headers + i)).isDownloadable()) {
				remote = i;
			}
		}
		if (remote >= 0) {
			String uri = ((AudioItem) list.getAdapter().getItem(headers + remote)).getUri();
			contextItem(activity, 12, headers + remote);
			host();
			assertTrue(cacheService.isComplete(uri));
			contextItem(activity, 19, headers + remote);
			host();
			assertTrue(!cacheService.isComplete(uri));
			contextItem(activity, 13, headers + remote);
			host();
			contextItem(activity, 11, headers + remote);
			host();
			assertTrue(cacheService.isComplete(uri));
		}

		// Stop from the context menu.
		contextItem(activity, 5, headers);
		host();
		assertEquals(PlayerState.Stopped, audioService.getState());

		// Options menu: settings and about.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.settings));
		assertEquals(PodcastPreferences.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.about));
		assertNotNull(ShadowDialog.getLatestDialog());

		// Leaving and coming back keeps the state.
		shadowOf(list).performItemClick(headers + 1);
		host();
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved).pause().stop();
		host();
		controller.restart().start().resume();
		host();
		assertEquals(titles.length, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
		assertEquals(titles[1], text(activity, R.id.track_title));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void contextItem(Activity activity, int group, int listPosition) {
		activity.onContextItemSelected(new RoboMenu(activity).add(group, listPosition, 0, "item"));
	}

	/** Runs every service the app started, as the host would, until none is left. */
	private void host() throws Exception {
		int quiet = 0;
		for (int round = 0; round < 50 && quiet < 3; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedService();
			if (next == null) {
				// Background tasks (downloads, lookups, deletes) post their results to the main looper.
				Thread.sleep(50);
				quiet++;
			} else {
				host(next);
				quiet = 0;
			}
		}
	}

	private void host(Intent intent) {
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
