/*
 * Shows the track info dialog with only the item's title and description. It removes the
 * getting-track-info dialog, then clears and resets the info and blanks artist, album, year and
 * stream stats. It fills the info, marks it as showing and shows the track info dialog.
 */
package com.mivorio.dev121673.app120885;

final class Radio739ShowInfoTask implements Runnable
{
	final Radio739 radio;
	final AudioItem item;

	Radio739ShowInfoTask(final Radio739 radio, final AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void run()
	{
		this.radio.removeDialog(Radio739.DIALOG_GETTING_TRACK_INFO);
		Radio739.clearTrackInfo(this.radio);
		Radio739.resetTrackInfoDialog(this.radio);
		this.radio.trackTitle = this.item.getTitle();
		this.radio.trackArtist = "";
		this.radio.trackAlbum = "";
		this.radio.trackYear = "";
		this.radio.trackShoutcast = "";
		this.radio.trackDescription = this.item.getDescription();
		Radio739.fillTrackInfo(this.radio);
		this.radio.showingTrackInfo = true;
		this.radio.showDialog(Radio739.DIALOG_TRACK_INFO);
	}
}
