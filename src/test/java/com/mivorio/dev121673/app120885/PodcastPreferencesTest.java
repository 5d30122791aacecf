/*
 * Checks that the DEFAULT_PLAY_MODE list preference shows its chosen entry as its summary, that
 * getDefaultPlayMode returns STREAM before any choice, and that it then returns whatever mode is
 * stored.
 */
package com.mivorio.dev121673.app120885;

import static org.junit.Assert.assertEquals;

import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PodcastPreferencesTest {
	@Test
	@SuppressWarnings("deprecation")
	public void storesThePlayModeChoiceWhereGetDefaultPlayModeReadsIt() {
		PodcastPreferences p = Robolectric.buildActivity(PodcastPreferences.class).setup().get();
		ListPreference mode = (ListPreference) p.findPreference("DEFAULT_PLAY_MODE");
		assertEquals(mode.getEntry(), mode.getSummary());
		assertEquals(PlaybackMode.STREAM, PodcastPreferences.getDefaultPlayMode(p));

		// The stored value is the enum's name, and the summary is expected to follow the new
		// entry.
		mode.setValue(PlaybackMode.DOWNLOAD_AND_PLAY.name());
		assertEquals(PlaybackMode.DOWNLOAD_AND_PLAY, PodcastPreferences.getDefaultPlayMode(p));
		assertEquals(mode.getEntry(), mode.getSummary());
	}
}
