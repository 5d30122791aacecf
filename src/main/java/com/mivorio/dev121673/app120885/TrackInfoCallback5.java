/*
 * Fills the track-info fields from a track lookup result and shows dialog 2 in place of dialog 3.
 * A null result blanks artist, album and year, and the stream field is always cleared.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoCallback5 implements TrackInfoListener2 {
	TrackInfoCallback5(Radio728 activity, AudioItem item) { this.activity = activity; this.item = item; }
	final AudioItem item;
	final Radio728 activity;

	public final void onTrackInfo(TrackInfo trackInfo) {
		activity.removeDialog(3);
		Radio728.resetTrackInfo(activity);
		activity.trackInfoTitle = item.getTitle();
		// Non-null results are copied as returned, with no check for empty values.
		if (trackInfo != null) {
			activity.trackInfoArtist = trackInfo.getArtist();
			activity.trackInfoAlbum = trackInfo.getAlbum();
			activity.trackInfoYear = trackInfo.getYear();
		} else {
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		Radio728.populateTrackInfo(activity);
		// The flag and the task clearing both come before showDialog.
		activity.showingTrackInfo = true;
		Radio728.clearTrackInfoTask(activity);
		activity.showDialog(2);
	}
}
