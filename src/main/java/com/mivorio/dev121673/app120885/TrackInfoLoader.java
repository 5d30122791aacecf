package com.mivorio.dev121673.app120885;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads tags of a remote file off the UI thread and passes the TrackInfo to the listener unless
 * the task is cancelled. Only params[0], the file's URL, is read. Any failure gives
 * TrackInfo.empty().
 */
final class TrackInfoLoader
		extends
		AsyncTask<String, Void, TrackInfo>
		implements TrackInfoTask {

	TrackInfoLoader(TrackInfoListener2 listener) {
		this.listener = listener;
	}

	protected final TrackInfo doInBackground(String... urls) {
		MediaMetadataRetriever metaObj = new MediaMetadataRetriever();
		try {
			metaObj.setDataSource(urls[0], new HashMap<String, String>());
			// Artist falls back to the album-artist tag, as in MetadataExtractTask.
			String artist = metaObj.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			return new TrackMetadataBuilder()
					.title(metaObj.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
					.artist(artist != null ? artist : metaObj
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
					.album(metaObj.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
					.year(metaObj.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
					.duration(metaObj.extractMetadata(9))
					.genre(metaObj.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
					.build();
		} catch (RuntimeException e) {
			e.printStackTrace();
			return TrackInfo.empty();
		} finally {
			try {
				metaObj.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Dropping the listener means a cancelled task never reports back.
	 */
	protected final void onCancelled() {
		listener = null;
	}

	protected final void onPostExecute(TrackInfo result) {
		if (!isCancelled() && listener != null) {
			listener.onTrackInfo(result);
		}
	}

	private TrackInfoListener2 listener;
}
