/*
 * Handles each intent by marshalling the AudioCacheMap extra through a Parcel into the named
 * app-private file. It then broadcasts SAVED, or ERROR when the map or file name is missing or the
 * write fails. The file name is echoed in the broadcast in every case.
 */
package com.mivorio.dev121673.app120885;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a cache index (a marshalled AudioCacheMap) to app-private storage.
 */
public class AudioCacheSaver extends IntentService {

	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final AudioCacheMap cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev121673.app120885.extra.AUDIO_CACHE");
		final String filename = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.FILENAME");

		String action = "com.mivorio.dev121673.app120885.AudioCacheSaver.broadcast.ERROR";
		// With no map or an empty name, nothing is written and the ERROR action stays.
		if (cache != null && filename != null && filename.length() > 0) {
			final Parcel parcel = Parcel.obtain();
			try {
				cache.writeToParcel(parcel, 0);
				// MODE_PRIVATE replaces any earlier contents of the file.
				final FileOutputStream out = openFileOutput(filename, MODE_PRIVATE);
				try {
					out.write(parcel.marshall());
				} finally {
					out.close();
				}
				action = "com.mivorio.dev121673.app120885.AudioCacheSaver.broadcast.SAVED";
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The parcel is recycled here even when opening or writing the file fails.
				parcel.recycle();
			}
		}

		final Intent result = new Intent();
		result.setAction(action);
		result.addCategory(Intent.CATEGORY_DEFAULT);
		result.putExtra("com.mivorio.dev121673.app120885.extra.FILENAME", filename);
		sendBroadcast(result);
	}
}
