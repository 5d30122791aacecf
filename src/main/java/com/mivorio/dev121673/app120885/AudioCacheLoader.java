package com.mivorio.dev121673.app120885;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a cache index (a marshalled AudioCacheMap) from app-private storage and broadcasts it.
 */
public class AudioCacheLoader extends IntentService {

	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final String filename = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.FILENAME");

		final Intent result = new Intent();
		result.addCategory(Intent.CATEGORY_DEFAULT);
		result.putExtra("com.mivorio.dev121673.app120885.extra.FILENAME", filename);

		if (filename == null || filename.length() == 0) {
			result.setAction("com.mivorio.dev121673.app120885.AudioCacheLoader.broadcast.ERROR");
			sendBroadcast(result);
			return;
		}

		// A missing file (first run) or an unreadable one loads as an empty cache, so the loaded
		// name is still recorded and the file is written on the next save.
		AudioCacheMap cache = new AudioCacheMap();
		final Parcel parcel = Parcel.obtain();
		try {
			final FileInputStream in = openFileInput(filename);
			final ByteArrayOutputStream data = new ByteArrayOutputStream();
			try {
				final byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					data.write(buffer, 0, count);
				}
			} finally {
				in.close();
			}
			final byte[] bytes = data.toByteArray();
			parcel.unmarshall(bytes, 0, bytes.length);
			parcel.setDataPosition(0);
			cache = new AudioCacheMap(parcel);
		} catch (IOException e) {
			cache = new AudioCacheMap();
		} catch (RuntimeException e) {
			cache = new AudioCacheMap();
		} finally {
			parcel.recycle();
		}

		result.setAction("com.mivorio.dev121673.app120885.AudioCacheLoader.broadcast.LOADED");
		result.putExtra("com.mivorio.dev121673.app120885.extra.AUDIO_CACHE", cache);
		sendBroadcast(result);
	}
}
