/*
 * Shows the track info dialog for an item using only its title and description. It removes dialog
 * 3, clears and resets the stored info, and blanks artist, album, year and stream stats. It then
 * fills the info, marks it as showing and shows dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class Radio738ShowInfoTask implements Runnable
{
	final Radio738 radio;
	final AudioItem item;

	Radio738ShowInfoTask(final Radio738 radio, final AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void run()
	{
		this.radio.removeDialog(3);
		Radio738.clearTrackInfo(this.radio);
		Radio738.resetTrackInfoDialog(this.radio);
		this.radio.trackInfoTitle = this.item.getTitle();
		this.radio.trackInfoArtist = "";
		this.radio.trackInfoAlbum = "";
		this.radio.trackInfoYear = "";
		this.radio.trackInfoShoutcast = "";
		this.radio.trackInfoDescription = this.item.getDescription();
		Radio738.fillTrackInfo(this.radio);
		this.radio.showingTrackInfo = true;
		this.radio.showDialog(2);
	}
}
