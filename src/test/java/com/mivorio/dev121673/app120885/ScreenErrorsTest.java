/*
 * Drives Radio731 through error paths, with ScreenHost standing in for the device: sharing before
 * a playlist is attached, controls used before the audio service binds, a playlist load that ends
 * while the screen is stopped, and track info lookups that fail. setUp starts the host before
 * building the screen so that the bindings exist when the screen binds. tearDown stops the local
 * server so that the next test can take port 8089 again. Context menu items are built with
 * RoboMenu; the group picks the action and the item id is the list position.
 */
package com.mivorio.dev121673.app120885;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The error cases the screens share, walked once on Radio731 (a bundled file, a podcast and a live stream). */
@RunWith(RobolectricTestRunner.class)
public class ScreenErrorsTest {

	private final ScreenHost host = new ScreenHost();
	private Radio731 screen;

	@Before
	public void setUp() throws Exception {
		host.start();
		screen = Robolectric.buildActivity(Radio731.class).setup().get();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void shareWithoutAttachedPlaylistShowsTheError() {
		// The saved playlist is still loading: nothing is attached yet.
		shadowOf(Looper.getMainLooper()).idle();
		// Only the main looper is idled and host.run is not called, so the load service the screen
		// started never runs and no playlist is attached.
		screen.onContextItemSelected(new RoboMenu(screen).add(4, 0, 0, "share"));
		assertEquals(screen.getString(R.string.error_no_attached_playlist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void controlsUsedBeforeThePlayerConnectsDoNotCrash() throws Exception {
		// Binding by the START action is made to fail, so the screen built next never gets an
		// audio service.
		shadowOf(host.app).declareActionUnbindable("com.mivorio.dev121673.app120885.audio.action.START");
		Radio731 early = Robolectric.buildActivity(Radio731.class).setup().get();
		host.run();
		// The first row after the headers is the first track.
		int row = early.getListView().getHeaderViewsCount();
		shadowOf(early.getListView()).performItemClick(row);
		for (int id : new int[] {R.id.play, R.id.pause, R.id.prev, R.id.next}) {
			early.findViewById(id).performClick();
		}
		early.onContextItemSelected(new RoboMenu(early).add(5, row, 0, "stop"));
		// None of the taps or the stop item may throw, and the service reference stays null.
		assertNull(early.audioService);
	}

	@Test
	public void aPlaylistLoadedWhileTheScreenIsStoppedIsLoadedAgainOnReturn() throws Exception {
		// The screen is paused and stopped before the host runs its load, so the result arrives
		// while it is stopped and is expected not to be kept.
		ActivityController<Radio731> away = Robolectric.buildActivity(Radio731.class).setup().pause().stop();
		host.run();
		assertNull(away.get().playlist);
		// After the restart and another host run, the load is expected to happen again and to
		// attach the playlist.
		away.restart().resume();
		host.run();
		assertNotNull(away.get().playlist);
	}

	@Test
	public void failedTrackInfoLookups() throws Exception {
		host.run();
		// No status page answers for the live stream: the dialog shows its title and no status.
		int stream = screen.getListView().getHeaderViewsCount() + 2;
		screen.onContextItemSelected(new RoboMenu(screen).add(6, stream, 0, "track info"));
		host.run();
		Dialog info = ShadowDialog.getLatestDialog();
		assertNotNull(info);
		assertEquals("Radio 731 live", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
		// The host serves only /audio/, so no status page answers and the status text stays GONE.
		assertEquals(View.GONE, info.findViewById(R.id.shoutcast_text).getVisibility());
		info.dismiss();

		// A lookup with no item pending shows the error text.
		screen.showDialog(3);
		// Dialog 3 was opened directly with no item pending, so after the host runs, the error
		// toast is expected.
		host.run();
		assertEquals("Unable to get track info for that item.", ShadowToast.getTextOfLatestToast());
	}
}
