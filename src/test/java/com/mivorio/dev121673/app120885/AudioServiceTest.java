/*
 * Drives AudioService through the calls the screens use and checks its PlayerState, position and
 * broadcasts. bind() registers a real AudioCacheService and the service's own binder with the
 * shadow application, so bindService hands back the built instance. command() hands over a
 * playlist, then delivers an action intent. Each URL is registered with the shadow MediaPlayer at
 * 1, 2 or 3 seconds, so idling the main looper by a number of milliseconds moves playback forward
 * and can end a track.
 */
package com.mivorio.dev121673.app120885;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * AudioService as the screens drive it: bound through the START action, handed a playlist, sent
 * command intents. The test plays the host (it delivers the recorded bind and start intents) and
 * the device (it describes each source to the shadow MediaPlayer).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
	static final String P = "com.mivorio.dev121673.app120885.";
	static final String FOLDER = "Radio732/radio_playlist_120885_121673_732";
	static final String[] URLS = {"http://localhost:8089/audio/a.wav", "http://localhost:8089/audio/b.wav",
			"http://localhost:8089/audio/c.wav"};

	Application context;
	ShadowApplication app;
	AudioService service;
	Playlist playlist;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		app = shadowOf(context);
		for (int i = 0; i < URLS.length; i++) {
			// URL i lasts 1000*(i+1) ms: a is 1000, b is 2000 and c is 3000. The repeat and
			// shuffle cases rely on these lengths.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URLS[i]), new MediaInfo(1000 * (i + 1), 0));
		}
		service = bind(AudioService.class);
		playlist = new PlaylistBuilder(context).setPath("Radio731/radio_playlist_120885_121673_731")
				.addTracks(URLS, new String[] {"A", "B", "C"}, new String[] {"", "", ""}, new String[] {"URI", "URI", "URI"})
				.setOwner(Radio731.class.getName()).build();
	}

	@After
	public void tearDown() {
		// Clears the media info and file-descriptor transform a test registered, so none carries
		// into the next test.
		DataSource.reset();
	}

	/** Builds the service (which binds the cache) and binds it the way every screen's onStart does. */
	static <S extends AudioService> S bind(Class<S> type) {
		Application context = RuntimeEnvironment.getApplication();
		// The cache is registered before the player is built, because the bind made during the
		// player's create must find it.
		AudioCacheService cache = Robolectric.buildService(AudioCacheService.class).create().get();
		shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, AudioCacheService.class), cache.onBind(null));
		S built = Robolectric.buildService(type).create().get();
		// The player is bound with the START action and player type 0. Its binder is registered
		// for this exact intent, so the connection receives the instance built here.
		Intent start = new Intent(P + "audio.action.START").setPackage(context.getPackageName())
				.putExtra(P + "extra.PLAYER_TYPE", 0);
		shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(start, new ComponentName(context, type), built.onBind(start));
		final List<Object> bound = new ArrayList<Object>();
		context.bindService(start, new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				bound.add(((ServiceBinder<?>) binder).getService());
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		ShadowLooper.idleMainLooper();
		// The shadow delivers onServiceConnected only when the main looper idles, so bound was
		// filled by the previous line; getService on the binder returns the service.
		return type.cast(bound.get(0));
	}

	/** A screen's hand-over followed by a command; the host delivers the start intent. */
	static void command(AudioService s, Playlist p, String action, int index) {
		// A null playlist skips the hand-over, so pause, resume and skip act on the playlist
		// already set.
		if (p != null) {
			s.setPlaylist(p);
			s.refreshPlaylist();
			s.setAutoPlay(false);
		}
		Intent intent = new Intent(action);
		// A negative index sends the action without a TRACK_INDEX extra.
		if (index >= 0) {
			intent.putExtra(P + "extra.TRACK_INDEX", index);
		}
		s.onStartCommand(intent, 0, 1);
		ShadowLooper.idleMainLooper();
	}

	static void idle(int ms) {
		// Advances the main looper's clock by ms, running what the service and the shadow player
		// scheduled in that span.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	List<Intent> sent(String name) {
		List<Intent> result = new ArrayList<Intent>();
		for (Intent i : app.getBroadcastIntents()) {
			// Only actions under the broadcast. prefix are matched here, not the AudioCache ones.
			if ((P + "broadcast." + name).equals(i.getAction())) {
				result.add(i);
			}
		}
		return result;
	}

	@Test
	public void playsPausesResumesAndStopsAnAssetOfThePlaylist() throws IOException {
		// Asset file descriptors are keyed by their start offset, so the asset can be described to
		// the shadow player.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		AssetFileDescriptor afd = context.getAssets().openFd(FOLDER + "/track2.wav");
		// Index 1 below must resolve to this asset, since 5000 ms is asserted as its duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()),
				new MediaInfo(5000, 0));
		Playlist assets = new PlaylistBuilder(context).setPath(FOLDER).addTracks(context, R.array.Radio732_track_files,
				R.array.Radio732_track_titles, R.array.Radio732_track_descriptions, R.array.Radio732_track_types).build();

		command(service, assets, service.getPlayAction(), 1);
		assertEquals(PlayerState.Playing, service.getState());
		assertEquals(1, assets.getCurrentIndex());
		assertEquals(PlayerState.Playing, assets.getPlayerState());
		assertEquals(5000, service.getDuration());
		assertFalse(service.isStreaming());
		idle(2000);

		command(service, null, service.getPauseAction(), -1);
		assertTrue(service.isPaused());
		int paused = service.getPosition();
		// Two seconds of idle while playing give position 2000, and a paused player stays there
		// while the clock moves on.
		assertEquals(2000, paused);
		idle(1000);
		assertEquals(paused, service.getPosition());

		command(service, null, service.getPlayAction(), -1);
		assertTrue(service.isPlaying());
		idle(1000);
		assertEquals(3000, service.getPosition());

		command(service, null, service.getStopAction(), -1);
		assertEquals(PlayerState.Stopped, service.getState());
		// After stop the position reads -1, and the current index stays on the stopped track.
		assertEquals(-1, service.getPosition());
		assertEquals(1, assets.getCurrentIndex());
	}

	@Test
	public void broadcastsCarryTheExtrasTheReceiversRead() {
		command(service, playlist, service.getPlayAction(), 2);
		idle(1000);

		List<String> states = new ArrayList<String>();
		for (Intent i : sent("STATE_CHANGED")) {
			assertTrue(i.hasCategory(Intent.CATEGORY_DEFAULT));
			assertEquals(0, i.getIntExtra(P + "extra.PLAYER_TYPE", -1));
			states.add(i.getStringExtra(P + "extra.STATE"));
		}
		// Exactly two state broadcasts are sent, first Preparing and then Playing; each carries
		// the default category and player type 0.
		assertEquals(List.of("Preparing", "Playing"), states);
		assertEquals(1, sent("TRACK_CHANGED").size());
		List<Intent> texts = sent("NOW_PLAYING_TEXT_CHANGED");
		assertEquals("C", texts.get(texts.size() - 1).getStringExtra(P + "extra.NOW_PLAYING_TEXT"));
		assertEquals("C", service.getNowPlayingText());
		List<Intent> ticks = sent("POSITION_CHANGED");
		// The last tick after 1000 ms of play reports 1000.
		assertEquals(1000, ticks.get(ticks.size() - 1).getIntExtra(P + "extra.SEEK_POSITION", -1));
	}

	@Test
	public void skipAndRewindMoveThroughThePlaylist() {
		command(service, playlist, service.getPlayAction(), 0);
		// Skipping twice from index 0 visits 1 and then 2, each one playing.
		int[] expected = {1, 2};
		for (int index : expected) {
			command(service, null, service.getSkipAction(), -1);
			assertEquals(index, playlist.getCurrentIndex());
			assertEquals(URLS[index], service.getCurrentItem().getUri());
			assertTrue(service.isPlaying());
		}
		// Past the end without repeat: playback stops on the last track.
		command(service, null, service.getSkipAction(), -1);
		assertEquals(PlayerState.Stopped, service.getState());
		assertEquals(2, playlist.getCurrentIndex());

		// Two rewinds from index 2 reach index 0 and start playback again after the stop.
		command(service, null, service.getRewindAction(), -1);
		command(service, null, service.getRewindAction(), -1);
		assertEquals(0, playlist.getCurrentIndex());
		assertTrue(service.isPlaying());
		// At the first track rewind restarts it.
		idle(500);
		command(service, null, service.getRewindAction(), -1);
		assertEquals(0, playlist.getCurrentIndex());
		assertEquals(0, service.getPosition());
	}

	@Test
	public void theNextTrackFollowsRepeatAndShuffleModes() {
		// {repeat mode, track played, track after it ends (-1: stopped)}
		Object[][] cases = {{RepeatMode.OFF, 2, -1}, {RepeatMode.ONE_TRACK, 1, 1}, {RepeatMode.ALL_TRACKS, 2, 0}};
		for (Object[] c : cases) {
			int played = (Integer) c[1];
			command(service, playlist, service.getPlayAction(), played);
			service.setRepeatMode((RepeatMode) c[0]);
			// Idles exactly the played track's length, 1000*(played+1) ms, for example 3000 for
			// index 2, so the track ends once. After that, ALL_TRACKS wraps from 2 to 0 and
			// ONE_TRACK replays 1.
			idle(1000 * (played + 1));
			int next = (Integer) c[2];
			assertEquals(c[0].toString(), next == -1 ? PlayerState.Stopped : PlayerState.Playing, service.getState());
			assertEquals(c[0].toString(), next == -1 ? played : next, playlist.getCurrentIndex());
		}

		service.setRepeatMode(RepeatMode.OFF);
		playlist.setPlaylistMode(PlaylistMode.SHUFFLE);
		// Sets the shuffle order directly so it is fixed: 2, then 0, then 1.
		playlist.order = new int[] {2, 0, 1};
		command(service, playlist, service.getPlayAction(), 2);
		// Track 2 lasts 3000 ms, then shuffle moves to 0. Track 0 lasts 1000 ms, then comes 1.
		// Track 1 lasts 2000 ms and, as the last in the order with repeat off, ends playback.
		idle(3000);
		assertEquals(0, playlist.getCurrentIndex());
		idle(1000);
		assertEquals(1, playlist.getCurrentIndex());
		idle(2000);
		assertEquals(PlayerState.Stopped, service.getState());
	}

	@Test
	public void seekMovesThePlayerAndReportsThePosition() {
		command(service, playlist, service.getPlayAction(), 2);
		// Seeks a playing track, then idles so what the seek posted runs before the position is
		// read.
		service.seekTo(1500);
		ShadowLooper.idleMainLooper();
		assertEquals(1500, service.getPosition());
		List<Intent> positions = sent("POSITION_CHANGED");
		assertEquals(1500, positions.get(positions.size() - 1).getIntExtra(P + "extra.SEEK_POSITION", -1));
	}

	@Test
	public void aTrackThatFailsReportsErrorAndDoesNotSkipAhead() {
		// An unreadable source, then an error while playing.
		ShadowMediaPlayer.addException(DataSource.toDataSource(URLS[1]), new IOException("unreadable"));
		command(service, playlist, service.getPlayAction(), 1);
		// The unreadable source fails at once: one ERROR is sent, the error text becomes the
		// now-playing text, the state is Stopped, and the index stays on 1.
		assertFailedAt(1, 1);

		MediaInfo failing = new MediaInfo(1000, 0);
		// Track 0 now fails 500 ms into playback. After 2000 ms of idle a second ERROR has been
		// sent, and the index stays 0 rather than advancing.
		failing.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URLS[0]), failing);
		command(service, null, service.getPlayAction(), 0);
		idle(2000);
		assertFailedAt(0, 2);
	}

	@Test
	public void aLiveStreamThatDropsIsNotRetriedOnceStopped() {
		Playlist live = new PlaylistBuilder(context).setPath("Radio731/radio_playlist_120885_121673_731")
				.addTracks(new String[] {URLS[0]}, new String[] {"Live"}, new String[] {""}, new String[] {"STREAM"}).build();
		command(service, live, service.getPlayAction(), 0);
		// The connection drops: a retry is scheduled, then the user stops the stream.
		service.onCompletion(null);
		command(service, null, service.getStopAction(), -1);
		// Idling twice the retry delay gives any scheduled retry time to fire; the state must
		// still be Stopped.
		idle((int) AudioService.retryDelay * 2);
		assertEquals(PlayerState.Stopped, service.getState());
	}

	private void assertFailedAt(int index, int errors) {
		// ERROR broadcasts add up across the test, so errors is a running total.
		assertEquals(errors, sent("ERROR").size());
		assertEquals(context.getString(R.string.error_accessing_audio_file), service.getNowPlayingText());
		assertEquals(PlayerState.Stopped, service.getState());
		assertEquals(index, playlist.getCurrentIndex());
	}
}
