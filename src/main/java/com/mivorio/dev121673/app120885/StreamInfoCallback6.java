/*
 * Shows fetched track metadata for an item in Radio740's info dialog. Artist, album and year come
 * from the TrackInfo, or are blank when it is null. Title and description always come from the
 * item, and the stream section is always cleared.
 */
package com.mivorio.dev121673.app120885;

final class StreamInfoCallback6 implements TrackInfoListener2 {
	final Radio740 activity;

	final AudioItem item;

	StreamInfoCallback6(final Radio740 activity, final AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	public void onTrackInfo(TrackInfo trackInfo) {
		// Dialog 3 is removed first and dialog 2 shown last. The prepare helper runs after the
		// fields are filled and showingTrackInfo is set.
		activity
				.removeDialog(3);
		Radio740.clearTrackInfoFields(activity);

		activity.trackInfoTitle = item.getTitle();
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
		Radio740.updateTrackInfoFields(activity);
		activity.showingTrackInfo = true;
		Radio740.prepareTrackInfoDialog(activity);
		activity.showDialog(2);
	}

}
