/*
 * Shows track info built only from an item's own title and description. It removes dialog 3, ends
 * loading and clears the task, and blanks the artist, album, year and stream fields. It then
 * prepares the dialog, raises showingTrackInfo and shows dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class ShowTrackInfoRunnable3 implements Runnable
{
	ShowTrackInfoRunnable3(final Radio780 radio, final AudioItem item)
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
	
	private final Radio780 radio;
	private final AudioItem item;
}
