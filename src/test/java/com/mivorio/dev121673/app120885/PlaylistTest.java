/*
 * Checks Playlist as built from the Radio731 resource arrays: whether arrays need expansion, a
 * Parcel round trip, the kind of each item, equality against matches and hasSameOrder, shuffling,
 * and the rows of PlaylistAdapter. build731 is shared with PlaylistServicesTest and gives three
 * tracks, a bundled asset, a downloadable file and a live stream, with fixed load, playlist and
 * repeat modes and the OWNER string.
 */
package com.mivorio.dev121673.app120885;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
	/**
	 * PlaylistServicesTest also uses OWNER to check that the owner survives a save and a load.
	 */
	static final String OWNER = "com.mivorio.dev121673.app120885.Radio731";

	static Playlist build731(Application app) {
		return new PlaylistBuilder(app).setPath("Radio731/radio_playlist_120885_121673_731")
				.addTracks(app, R.array.Radio731_track_files, R.array.Radio731_track_titles,
						R.array.Radio731_track_descriptions, R.array.Radio731_track_types)
				.setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(PlaylistMode.SEQUENTIAL)
				.setRepeatMode(RepeatMode.OFF).setOwner(OWNER).build();
	}

	@Test
	public void buildsFromScreenArraysAndSurvivesAParcel() {
		Application app = RuntimeEnvironment.getApplication();
		// The Radio731 arrays are expected to need expansion and the Radio732 arrays not.
		assertTrue(Playlist.needsExpansion(app, R.array.Radio731_track_types, R.array.Radio731_track_files));
		assertFalse(Playlist.needsExpansion(app, R.array.Radio732_track_types, R.array.Radio732_track_files));

		Playlist p = build731(app);
		p.setCurrentIndex(1);
		Parcel parcel = Parcel.obtain();
		p.writeToParcel(parcel, 0);
		// The position must be set back to 0 before reading; otherwise createFromParcel would
		// start reading at the end of what was written.
		parcel.setDataPosition(0);
		Playlist q = Playlist.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		assertEquals(3, q.size());
		assertTrue(q.getItem(0).isAsset());
		assertTrue(q.getItem(1).isDownloadable());
		assertTrue(q.getItem(2).getTrackType().isStream());
		assertEquals("Radio 731 podcast", q.getCurrentItem().getTitle());
		// The key of item 1 is the URL of the downloadable track.
		assertEquals("http://localhost:8089/audio/radio731.wav", q.getItemKey(1));
		assertEquals(2, q.indexOf(p.getItem(2)));
		// Another instance of the same source: not equal, but it matches and has the same order.
		assertNotEquals(p, q);
		assertTrue(q.matches(p));
		assertTrue(q.hasSameOrder(p));
		// An index past the end, 3 for three tracks, yields null rather than throwing.
		assertNull(q.getItem(3));
	}

	@Test
	public void comparisonsTellSourceAndOrderApart() {
		Application app = RuntimeEnvironment.getApplication();
		Playlist p = build731(app);
		// A playlist in the same folder under another name, Radio733, must not match.
		Playlist other = new PlaylistBuilder(p.getFolder(), "Radio733").build();
		assertFalse(p.matches(other));
		assertFalse(p.matches(null));
		Playlist shuffled = build731(app);
		// A copy of the order is kept so it can be compared with the order after shuffling.
		int[] before = shuffled.order.clone();
		// One shuffle can leave the order as it was, so it repeats until the order differs.
		do {
			shuffled.shuffle();
		} while (java.util.Arrays.equals(before, shuffled.order));
		assertFalse(shuffled.hasSameOrder(p));
		// Two nulls count as the same item, while an empty item differs from a real one.
		assertTrue(AudioItem.isSame(null, null));
		assertFalse(AudioItem.isSame(AudioItem.empty(), p.getItem(0)));
	}

	@Test
	public void adapterShowsOneRowPerTrackAndMarksTheCurrentOne() {
		Application app = RuntimeEnvironment.getApplication();
		Playlist p = build731(app);
		p.setCurrentIndex(2);
		p.setPlayerState(PlayerState.Playing);
		// The adapter starts with no playlist, so its count is 0 until setPlaylist.
		PlaylistAdapter adapter = new PlaylistAdapter(app, null, R.layout.audio_list_row_radio731);
		assertEquals(0, adapter.getCount());
		adapter.setPlaylist(p);
		assertEquals(3, adapter.getCount());
		FrameLayout parent = new FrameLayout(app);
		for (int i = 0; i < 3; i++) {
			View row = adapter.getView(i, null, parent);
			assertEquals(p.getItem(i).getTitle(),
					((TextView) row.findViewById(R.id.row_title)).getText().toString());
			ImageView icon = row.findViewById(R.id.row_icon);
			// Only row 2, the current item while the state is Playing, gets the play icon; every
			// other row has no drawable.
			if (i == 2) {
				assertEquals(android.R.drawable.ic_media_play,
						shadowOf(icon.getDrawable()).getCreatedFromResId());
			} else {
				assertNull(icon.getDrawable());
			}
		}
	}
}
