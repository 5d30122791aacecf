/*
 * Walks each Radio screen of the dashboard as a user would, using ScreenHost in place of the
 * device. screens() keeps the SECTIONS entries whose simple name starts with "Radio", and each run
 * gets its own host, started in setUp and stopped in tearDown. walk opens the screen from the
 * dashboard's intent and then calls host() after each action, so that started services run and
 * main looper work settles before anything is checked. Each step builds on the state the one
 * before left: the track that is playing, the cached file, the playlist modes. Each screen's
 * arrays are found by name, as the screen name followed by _track_titles, _track_types or
 * _track_files.
 */
package com.mivorio.dev121673.app120885;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Walks each playlist screen of the dashboard as a user would, with this test playing the host:
 * it binds the real AudioService and AudioCacheService, runs the services the screen starts, and
 * describes the media to the shadow player. Remote files come from a server on this machine.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreenWalkTest {

	private static final String P = "com.mivorio.dev121673.app120885.";

	/**
	 * The name pattern labels each run with its screen name.
	 */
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
	private final ScreenHost host = new ScreenHost();

	/**
	 * The runner passes one element of the Object[] built in screens(), the screen's simple name.
	 */
	public ScreenWalkTest(String screen) {
		this.screen = screen;
	}

	@Before
	public void setUp() throws Exception {
		host.start();
		// The host's references are copied so that the walk can use them directly.
		app = host.app;
		audioService = host.audioService;
		cacheService = host.cacheService;
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void walk() throws Exception {
		// The dashboard opens the screen.
		ActivityController<MivorioDashboardActivity> dashboard =
				Robolectric.buildActivity(MivorioDashboardActivity.class).setup();
		int row = 0;
		// The dashboard rows follow SECTIONS, so this index is also the row to tap; the name
		// always came from SECTIONS, so the loop ends.
		while (!MivorioDashboardActivity.SECTIONS[row].getSimpleName().equals(screen)) {
			row++;
		}
		shadowOf(dashboard.get().getListView()).performItemClick(row);
		Intent open = shadowOf(dashboard.get()).getNextStartedActivity();
		assertEquals(P + screen, open.getComponent().getClassName());

		ActivityController<? extends Activity> controller =
				Robolectric.buildActivity(MivorioDashboardActivity.SECTIONS[row].asSubclass(Activity.class), open).setup();
		Activity activity = controller.get();
		// Runs whatever the screen started while opening, such as the playlist load, so that its
		// list is filled before it is checked.
		host();

		// Its list shows its tracks.
		String[] titles = app.getResources().getStringArray(
				app.getResources().getIdentifier(screen + "_track_titles", "array", app.getPackageName()));
		ListView list = activity.findViewById(android.R.id.list);
		int headers = list.getHeaderViewsCount();
		// The adapter's count includes header and footer rows, so both are subtracted to get the
		// tracks.
		assertEquals(titles.length, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
		assertEquals(titles[0], ((AudioItem) list.getAdapter().getItem(headers)).getTitle());

		// A click plays the first track through the audio service; the controls show it.
		shadowOf(list).performItemClick(headers);
		host();
		assertEquals(PlayerState.Playing, audioService.getState());
		assertEquals(titles[0], text(activity, R.id.track_title));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pause).getVisibility());
		// The shadow player reports 65000 ms for every source, which is 65 s and shows as 1:05.
		assertEquals("1:05", text(activity, R.id.time_total));

		// Seek, then pause: the time shows the position and blinks.
		SeekBar seekBar = activity.findViewById(R.id.seekbar);
		// Progress 2000 with fromUser true is a drag to 2 s; the position may be up to 500 ms off
		// and shows as 0:02.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2000, true);
		host();
		assertEquals(2000, audioService.getPosition(), 500);
		assertEquals("0:02", text(activity, R.id.time_current));
		activity.findViewById(R.id.pause).performClick();
		host();
		assertEquals(PlayerState.Paused, audioService.getState());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
		View time = activity.findViewById(R.id.time_current);
		int shown = time.getVisibility();
		boolean blinked = false;
		// Up to four steps of 600 ms of main looper time, 2.4 s in all; a visibility change at any
		// step counts as a blink.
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
		// Next moves to the second title and prev goes back to the first.
		assertEquals(titles[1], text(activity, R.id.track_title));
		activity.findViewById(R.id.prev).performClick();
		host();
		assertEquals(titles[0], text(activity, R.id.track_title));

		// Shuffle and repeat toggles.
		PlaylistMode mode = audioService.getPlaylistMode();
		activity.findViewById(R.id.indicator_shuffle_box).performClick();
		host();
		// Only a change is checked, not which mode the toggle picks.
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
		// Group 4 is expected to start a chooser activity, not a service.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

		// Downloads of a remote track: download and play, download, cancel, delete.
		int remote = -1;
		// Takes the first downloadable track; screens with none skip the download steps.
		for (int i = 0; i < titles.length && remote < 0; i++) {
			if (((AudioItem) list.getAdapter().getItem(headers + i)).isDownloadable()) {
				remote = i;
			}
		}
		if (remote >= 0) {
			String uri = ((AudioItem) list.getAdapter().getItem(headers + remote)).getUri();
			// After group 12 the cache holds the whole file, since the host serves 4096 bytes for
			// /audio/; group 19 removes it; group 13 is only run; group 11 fetches it again and
			// plays it.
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
			assertEquals(uri, audioService.getCurrentItem().getUri());
			assertEquals(PlayerState.Playing, audioService.getState());
		}

		// Stop from the context menu.
		contextItem(activity, 5, headers);
		host();
		assertEquals(PlayerState.Stopped, audioService.getState());

		// The action bar's refresh expands the playlist again, on screens that expand theirs.
		ViewGroup bar = activity.findViewById(R.id.actionbar);
		int typesId = app.getResources().getIdentifier(screen + "_track_types", "array", app.getPackageName());
		int filesId = app.getResources().getIdentifier(screen + "_track_files", "array", app.getPackageName());
		// Only screens whose arrays need expansion are checked; their refresh is the last child of
		// the action bar.
		if (Playlist.needsExpansion(app, typesId, filesId)) {
			bar.getChildAt(bar.getChildCount() - 1).performClick();
			// peek leaves the intent queued, so host() still runs the expander afterwards.
			Intent expand = shadowOf(app).peekNextStartedService();
			assertEquals(PlaylistExpander.class.getName(), expand.getComponent().getClassName());
			host();
			assertEquals(titles.length, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
		}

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
		// The saved Bundle is not passed back; the same activity instance is stopped and restarted
		// and must still show the second track.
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

	/**
	 * Builds an item whose group selects the menu action and whose id carries the list position.
	 */
	private static void contextItem(Activity activity, int group, int listPosition) {
		activity.onContextItemSelected(new RoboMenu(activity).add(group, listPosition, 0, "item"));
	}

	/**
	 * Short name used after each user action in the walk.
	 */
	private void host() throws Exception {
		host.run();
	}
}
