package com.mivorio.dev121673.app120885;

/**
 * Posted when Radio781 cannot open a bundled item's asset: shows the track info dialog with the
 * item's title and description only.
 */
final class Radio781ShowInfoRunnable implements Runnable
{
	Radio781ShowInfoRunnable(final Radio781 radio, final AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void run()
	{
		this.radio.removeDialog(3);
		this.radio.endTrackInfoLoading();
		this.radio.clearTrackInfoTask();
		this.radio.trackInfoTitle = this.item.getTitle();
		this.radio.trackInfoArtist = "";
		this.radio.trackInfoAlbum = "";
		this.radio.trackInfoYear = "";
		this.radio.trackInfoShoutcast = "";
		this.radio.trackInfoDescription = this.item.getDescription();
		this.radio.prepareTrackInfoDialog();
		this.radio.showingTrackInfo = true;
		this.radio.showDialog(2);
	}

	private final Radio781 radio;
	private final AudioItem item;
}
