package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the given files in the background; the result is true when none of them is left.
 */
final class DeleteTask extends AsyncTask<String, Void, Boolean> {

	private final FileDeleteListener listener;

	DeleteTask(final FileDeleteListener listener) {
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(final String... paths) {
		boolean gone = true;
		for (String path : paths) {
			final File file = new File(path);
			file.delete();
			gone &= !file.exists();
		}
		return gone;
	}

	@Override
	protected void onPostExecute(final Boolean result) {
		listener.onDeleteResult(result);
	}
}
