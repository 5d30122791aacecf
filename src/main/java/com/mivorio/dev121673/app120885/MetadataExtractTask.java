/*
 * Reads tag metadata from an asset file descriptor on a background thread and passes the resulting
 * TrackInfo to a listener on the UI thread. doInBackground delegates to extractMetadata. That
 * method builds a TrackInfo from the retriever's title, artist, album, year, duration and genre
 * values, or returns TrackInfo.empty() on failure. onPostExecute delivers the result unless the
 * task was cancelled.
 */
package com.mivorio.dev121673.app120885;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

public final class MetadataExtractTask
		extends
		AsyncTask<AssetFileDescriptor, Void, TrackInfo>
		implements TrackInfoTask {

	/**
	 * Constructor
	 * 
	 * @param listener
	 *            Callback invoked when task finishes
	 */
	public MetadataExtractTask(TrackInfoListener2 listener) {
		this.listener = listener;
	}

	static private TrackInfo extractMetadata(
			AssetFileDescriptor... fds) {
		MediaMetadataRetriever metaObj = new MediaMetadataRetriever();

		// Only the first descriptor is read; a null one skips extraction and yields
		// TrackInfo.empty().
		if (fds[0] != null) {
			try {
				AssetFileDescriptor fd = fds[0];

				metaObj.setDataSource(fd
						.getFileDescriptor(), fd
						.getStartOffset(), fd
						.getLength());
				// Artist falls back to the album artist tag when the artist tag is absent.
				return new TrackMetadataBuilder()
						.title(
								metaObj
										.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
						.artist(
								metaObj
												.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null ? metaObj
												.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
												: metaObj
														.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
						.album(
								metaObj
										.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
						.year(
								metaObj
										.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
						.duration(metaObj.extractMetadata(9))
						.genre(
								metaObj
										.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
						.build();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				// The retriever is released in finally on both the success and the failure paths;
				// an error while releasing is only printed.
				try {
					metaObj.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return TrackInfo.empty();
	}

	protected final void onCancelled() {
		// Clearing the listener leaves a late onPostExecute with no one to notify.
		listener = null;
	}

	protected final void onPostExecute(TrackInfo result) {
		if (!isCancelled()) {
			if (listener != null) {
				listener.onTrackInfo(result);
			}
		}
	}

	protected final TrackInfo doInBackground(
			AssetFileDescriptor... fds) {
		return extractMetadata(fds);
	}

	private TrackInfoListener2 listener;
}
