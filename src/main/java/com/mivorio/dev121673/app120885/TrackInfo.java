package com.mivorio.dev121673.app120885;

/**
 * Tags of a track. Fields are never null.
 */
final class TrackInfo {

	private static final TrackInfo EMPTY = new TrackInfo("", "", "", "");

	private final String title;

	private final String artist;

	private final String album;

	private final String year;

	TrackInfo(String title, String artist, String album, String year) {
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.year = year;
	}

	/**
	 * The shared result of a failed lookup; callers compare it by identity.
	 */
	static TrackInfo empty() {
		return EMPTY;
	}

	String getTitle() {
		return title;
	}

	String getArtist() {
		return artist;
	}

	String getAlbum() {
		return album;
	}

	String getYear() {
		return year;
	}
}
