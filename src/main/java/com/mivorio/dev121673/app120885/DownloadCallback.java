package com.mivorio.dev121673.app120885;

/**
 * Links one running FileFetcher.fetch to its FileDownloader: the downloader cancels it from the
 * main thread, the fetch reports progress through it.
 */
final class DownloadCallback {

	/**
	 * Progress is broadcast at most once per this many bytes, and at the end.
	 */
	private static final long PROGRESS_STEP = 65536;

	private final FileDownloader downloader;
	private final String url;
	private volatile boolean cancelled;
	private long reported;

	DownloadCallback(final FileDownloader downloader, final String url) {
		this.downloader = downloader;
		this.url = url;
	}

	void cancel() {
		cancelled = true;
	}

	boolean isCancelled() {
		return cancelled;
	}

	void onProgress(final long bytes, final long total) {
		if (bytes - reported >= PROGRESS_STEP || bytes == total) {
			reported = bytes;
			downloader.broadcastProgress(url, bytes, total);
		}
	}
}
