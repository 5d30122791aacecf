package com.mivorio.dev121673.app120885;

/**
 * Builds a TrackInfo from tags as MediaMetadataRetriever gives them: a null (missing) tag is
 * stored as "". Duration and genre are accepted and dropped, as TrackInfo has no use for them.
 */
final class TrackMetadataBuilder {

	private String title = "";

	private String artist = "";

	private String album = "";

	private String year = "";

	TrackMetadataBuilder title(String title) {
		this.title = title != null ? title : "";
		return this;
	}

	TrackMetadataBuilder artist(String artist) {
		this.artist = artist != null ? artist : "";
		return this;
	}

	TrackMetadataBuilder album(String album) {
		this.album = album != null ? album : "";
		return this;
	}

	TrackMetadataBuilder year(String year) {
		this.year = year != null ? year : "";
		return this;
	}

	TrackMetadataBuilder duration(String duration) {
		return this;
	}

	TrackMetadataBuilder genre(String genre) {
		return this;
	}

	TrackInfo build() {
		return new TrackInfo(title, artist, album, year);
	}
}
