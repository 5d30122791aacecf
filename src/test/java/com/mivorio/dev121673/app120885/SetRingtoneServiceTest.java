/*
 * Tests SetRingtoneService by starting it with an intent that carries a playlist item, the
 * playlist's folder and a ringtone type, then reading the last broadcast it sent. With external
 * storage mounted, the track's asset bytes are written to a new MediaStore audio URI. That URI is
 * stored in the system setting that matches the type. With storage removed, or for the item at
 * index 2, the service broadcasts its ERROR action instead.
 */
package com.mivorio.dev121673.app120885;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * SetRingtoneService started as the screens' setAsRingtone starts it; its result broadcast is what
 * their SetRingtoneReceivers read.
 */
@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
	/**
	 * Prefix shared by the service's intent extras and result actions; each name is this string
	 * plus a suffix.
	 */
	static final String S = "com.mivorio.dev121673.app120885.SetRingtoneService.";

	final Application context = RuntimeEnvironment.getApplication();
	/**
	 * Built from the Radio731 resource arrays, so item 0 and item 2 are the first and third
	 * entries of those arrays.
	 */
	final Playlist playlist = new PlaylistBuilder(context).setPath("Radio731/radio_playlist_120885_121673_731")
			.addTracks(context, R.array.Radio731_track_files, R.array.Radio731_track_titles,
					R.array.Radio731_track_descriptions, R.array.Radio731_track_types).build();

	/**
	 * Sends one request and returns its result broadcast, after checking that the result echoes
	 * the requested ringtone type; the caller checks the action and the other extras.
	 */
	private Intent run(int index, int type) {
		Intent intent = new Intent(context, SetRingtoneService.class);
		intent.putExtra(S + "AUDIO_ITEM", playlist.getItem(index));
		intent.putExtra(S + "AUDIO_FOLDER", playlist.getFolder());
		intent.putExtra(S + "RINGTONE_TYPE", type);
		// Calls onHandleIntent directly on the created service, so the work is finished before the
		// broadcasts are read.
		Robolectric.buildService(SetRingtoneService.class, intent).create().get().onHandleIntent(intent);
		List<Intent> sent = shadowOf(context).getBroadcastIntents();
		// Earlier calls leave their broadcasts in the list, so only the newest entry belongs to
		// this call.
		Intent result = sent.get(sent.size() - 1);
		assertEquals(type, result.getIntExtra(S + "RINGTONE_TYPE", 0));
		return result;
	}

	@Test
	public void setsATrackAsRingtoneNotificationSoundAndAlarm() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		InputStream in = context.getAssets().open(playlist.getFolder() + "/track1.wav");
		byte[] track = in.readAllBytes();
		in.close();
		int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
		String[] settings = {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT};
		for (int i = 0; i < types.length; i++) {
			// The test expects the i-th insert to get row id i+1; for example, the alarm pass (i =
			// 2) expects EXTERNAL_CONTENT_URI + "/3".
			String written = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + (i + 1);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Bytes the service writes to this URI are captured in out and compared with the
			// asset's bytes below.
			shadowOf(context.getContentResolver()).registerOutputStream(android.net.Uri.parse(written), out);

			Intent result = run(0, types[i]);

			assertEquals(S + "RINGTONE_SET", result.getAction());
			// This extra key has no S prefix, unlike the action and the other extras.
			assertEquals(written, result.getStringExtra("RINGTONE_FILE"));
			assertEquals("Radio 731 jingle", ((AudioItem) result.getParcelableExtra(S + "AUDIO_ITEM")).getTitle());
			assertEquals(written, Settings.System.getString(context.getContentResolver(), settings[i]));
			assertArrayEquals(track, out.toByteArray());
		}
	}

	@Test
	public void reportsErrorWithoutExternalStorageOrForALiveStream() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(S + "ERROR", run(0, RingtoneManager.TYPE_RINGTONE).getAction());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage is mounted again, so this ERROR comes from the item at index 2 and not from
		// missing storage.
		assertEquals(S + "ERROR", run(2, RingtoneManager.TYPE_ALARM).getAction());
	}
}
