/*
 * Each request is handled in onHandleIntent, which reads the item, asset folder and ringtone type
 * from prefixed extras and calls copyAndSet only for a non-stream item while external storage is
 * mounted. copyAndSet builds the MediaStore row, opens an output by API level, copies the bytes
 * and sets the default sound. An exception from copyAndSet is printed and leaves the ERROR result
 * in place.
 */
package com.mivorio.dev121673.app120885;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Copies a track (a bundled asset or a remote file) to public storage and sets it as the
 * ringtone, notification sound or alarm. Broadcasts RINGTONE_SET with the written file, or ERROR
 * (no external storage, a live stream, a failed copy or a refused setting).
 */
public class SetRingtoneService extends IntentService
{
	/**
	 * Extras and broadcast actions are named with this prefix; only the RINGTONE_FILE extra is
	 * not.
	 */
	private static final String PREFIX = "com.mivorio.dev121673.app120885.SetRingtoneService.";

	public SetRingtoneService()
	{
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		AudioItem item = intent.getParcelableExtra(PREFIX + "AUDIO_ITEM");
		String folder = intent.getStringExtra(PREFIX + "AUDIO_FOLDER");
		int type = intent.getIntExtra(PREFIX + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);

		// Starts as ERROR and is replaced only once copyAndSet returns, so a skipped or failed
		// copy still broadcasts ERROR.
		Intent result = new Intent(PREFIX + "ERROR");
		if (item != null && !item.getTrackType().isStream()
				&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			try
			{
				String file = copyAndSet(item, folder, type);
				result = new Intent(PREFIX + "RINGTONE_SET").putExtra("RINGTONE_FILE", file);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Both outcomes echo the item and type, so a receiver can match the broadcast to its
		// request.
		result.addCategory(Intent.CATEGORY_DEFAULT);
		result.putExtra(PREFIX + "AUDIO_ITEM", item);
		result.putExtra(PREFIX + "RINGTONE_TYPE", type);
		sendBroadcast(result);
	}

	/**
	 * Returns the written file: its content URI from API 29, its path before.
	 */
	private String copyAndSet(AudioItem item, String folder, int type) throws Exception
	{
		String uri = item.getUri();
		// The name is the text after the last slash, e.g. "sounds/bell.mp3" gives "bell.mp3"; a
		// URI without a slash is used whole.
		String name = uri.substring(uri.lastIndexOf('/') + 1);
		String mimeType = URLConnection.guessContentTypeFromName(name);
		String directory = type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
				: type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_RINGTONES;

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		// An extension the guess does not know falls back to audio/mpeg.
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType != null ? mimeType : "audio/mpeg");
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

		String file;
		Uri contentUri = null;
		OutputStream out;
		// From API 29 the MediaStore row is inserted first, under RELATIVE_PATH, and written
		// through its URI; earlier, the file is written directly and its path goes into DATA.
		if (Build.VERSION.SDK_INT >= 29)
		{
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
			contentUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			out = getContentResolver().openOutputStream(contentUri);
			file = contentUri.toString();
		}
		else
		{
			File dir = Environment.getExternalStoragePublicDirectory(directory);
			dir.mkdirs();
			file = new File(dir, name).getAbsolutePath();
			out = new FileOutputStream(file);
			values.put(MediaStore.MediaColumns.DATA, file);
		}

		InputStream in = null;
		// With a folder, assets open as folder/uri, e.g. "audio" and "bell.mp3" give
		// "audio/bell.mp3".
		try
		{
			in = item.isAsset()
					? getAssets().open(folder == null || "".equals(folder) ? uri : folder + "/" + uri)
					: new URL(uri).openStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;)
			{
				out.write(buffer, 0, n);
			}
		}
		finally
		{
			// in stays null when opening it threw, while out is always open here and must be
			// closed.
			if (in != null)
			{
				in.close();
			}
			out.close();
		}

		// Before API 29 the row is inserted only after the file is complete, under the content URI
		// for its path.
		if (Build.VERSION.SDK_INT < 29)
		{
			contentUri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file), values);
		}
		RingtoneManager.setActualDefaultRingtoneUri(this, type, contentUri);
		return file;
	}
}
