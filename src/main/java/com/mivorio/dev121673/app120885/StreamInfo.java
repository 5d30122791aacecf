package com.mivorio.dev121673.app120885;

/**
 * Shoutcast status of a live stream. The song title is never null.
 */
final class StreamInfo {

	private static final StreamInfo EMPTY = new StreamInfo(0, 0, 0, 0, 0, 0, "");

	private final int status;

	private final int currentListeners;

	private final int peakListeners;

	private final int maxListeners;

	private final int uniqueListeners;

	private final int bitrate;

	private final String songTitle;

	StreamInfo(int status, int currentListeners, int peakListeners, int maxListeners,
			int uniqueListeners, int bitrate, String songTitle) {
		this.status = status;
		this.currentListeners = currentListeners;
		this.peakListeners = peakListeners;
		this.maxListeners = maxListeners;
		this.uniqueListeners = uniqueListeners;
		this.bitrate = bitrate;
		this.songTitle = songTitle;
	}

	/**
	 * The shared result of a failed lookup; callers compare it by identity.
	 */
	static StreamInfo empty() {
		return EMPTY;
	}

	/** Nonzero means online. */
	int getStatus() {
		return status;
	}

	int getCurrentListeners() {
		return currentListeners;
	}

	int getPeakListeners() {
		return peakListeners;
	}

	int getMaxListeners() {
		return maxListeners;
	}

	int getUniqueListeners() {
		return uniqueListeners;
	}

	int getBitrate() {
		return bitrate;
	}

	String getSongTitle() {
		return songTitle;
	}
}
