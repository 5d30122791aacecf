package com.mivorio.dev121673.app120885;

/**
 * Shows a file's tags in Radio781's track info dialog. A null result still opens the dialog,
 * with artist, album and year blank.
 */
final class Radio781TrackInfoCallback implements TrackInfoListener2
{
	Radio781TrackInfoCallback(final Radio781 radio, final AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info)
	{
		this.radio.removeDialog(3);
		this.radio.endTrackInfoLoading();
		this.radio.trackInfoTitle = this.item.getTitle();
		this.radio.trackInfoArtist = info != null ? info.getArtist() : "";
		this.radio.trackInfoAlbum = info != null ? info.getAlbum() : "";
		this.radio.trackInfoYear = info != null ? info.getYear() : "";
		this.radio.trackInfoShoutcast = "";
		this.radio.trackInfoDescription = this.item.getDescription();
		this.radio.prepareTrackInfoDialog();
		this.radio.showingTrackInfo = true;
		this.radio.clearTrackInfoTask();
		this.radio.showDialog(2);
	}

	private final Radio781 radio;
	private final AudioItem item;
}
