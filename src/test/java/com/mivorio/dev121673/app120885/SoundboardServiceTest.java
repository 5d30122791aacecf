/*
 * Drives SoundboardService through the bind, command and idle helpers of AudioServiceTest, with
 * the shadow media player told each sound's duration so it can be prepared and its position can
 * advance as the looper idles. The first test shows three things: a play request naming playlist
 * index 0 starts the sound, and a second play with no playlist and index -1 restarts it from
 * position 0. Pause, play and stop then act on the current sound. The second test starts a sound
 * from a URL intent with no playlist, and the now-playing text then shows the URL itself.
 */
package com.mivorio.dev121673.app120885;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * SoundboardService's own actions on a one-sound playlist; a play request while the sound plays
 * restarts it. A sound played by URL, with no playlist, pauses and resumes.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundboardServiceTest {
	@Test
	public void soundboardActionsPlayPauseStopAndRestartASound() {
		String url = "http://localhost:8089/audio/bell.wav";
		// Registers a 3000 ms sound with no preparation delay, so playback starts as soon as the
		// looper idles.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(3000, 0));
		Playlist sounds = new PlaylistBuilder(RuntimeEnvironment.getApplication()).addTracks(new String[] {url},
				new String[] {"Bell"}, new String[] {""}, new String[] {"URI"}).build();
		SoundboardService board = AudioServiceTest.bind(SoundboardService.class);

		AudioServiceTest.command(board, sounds, board.getPlayAction(), 0);
		assertTrue(board.isPlaying());
		assertEquals("Bell (playing)", board.getNowPlayingText());
		// After 1000 ms of idling, the position reads exactly 1000.
		AudioServiceTest.idle(1000);
		assertEquals(1000, board.getPosition());

		// A null playlist with index -1 acts on the sound already loaded; a play request while it
		// is playing seeks back to 0 rather than ignoring the request.
		AudioServiceTest.command(board, null, board.getPlayAction(), -1);
		assertTrue(board.isPlaying());
		assertEquals(0, board.getPosition());

		AudioServiceTest.command(board, null, board.getPauseAction(), -1);
		assertTrue(board.isPaused());
		AudioServiceTest.command(board, null, board.getPlayAction(), -1);
		assertTrue(board.isPlaying());
		AudioServiceTest.command(board, null, board.getStopAction(), -1);
		assertEquals(PlayerState.Stopped, board.getState());
	}

	@Test
	public void aSoundPlayedByUrlResumesAfterPause() {
		String url = "http://localhost:8089/audio/boom.wav";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(3000, 0));
		SoundboardService board = AudioServiceTest.bind(SoundboardService.class);

		// The URL comes in as the intent data under the soundboard URL action, not through a
		// playlist.
		board.onStartCommand(new Intent("com.mivorio.dev121673.app120885.soundboard.action.URL", Uri.parse(url)), 0, 1);
		// Lets the queued preparation finish so that the player reaches the playing state.
		AudioServiceTest.idle(0);
		assertTrue(board.isPlaying());
		assertEquals(url + " (playing)", board.getNowPlayingText());

		AudioServiceTest.command(board, null, board.getPauseAction(), -1);
		assertTrue(board.isPaused());
		AudioServiceTest.command(board, null, board.getPlayAction(), -1);
		assertTrue(board.isPlaying());
		AudioServiceTest.command(board, null, board.getStopAction(), -1);
		assertEquals(PlayerState.Stopped, board.getState());
	}
}
