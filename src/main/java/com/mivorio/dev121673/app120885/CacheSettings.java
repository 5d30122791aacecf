package com.mivorio.dev121673.app120885;

import android.os.Environment;

/**
 * Cache settings read by the service and the sync tasks. Nothing stores them, so the two sync
 * settings are fixed values.
 */
final class CacheSettings {

	static boolean isStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Complete items stay pinned; otherwise every sync pass would unpin them and download() would
	 * fetch them again.
	 */
	static boolean isKeepPinned() {
		return true;
	}

	/**
	 * Queued items are not downloaded again by the sync tasks; FileDownloader already has them.
	 */
	static boolean isAutoDownloadEnabled() {
		return false;
	}
}
