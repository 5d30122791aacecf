/*
 * Opens the track-info dialog using only the item's title and description. It first removes dialog
 * 3, stops the progress display and sizes the dialog, then clears the artist, album, year and
 * stream fields. It sets showingTrackInfo before showing dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class Radio753ShowInfoTask implements Runnable
{
  Radio753ShowInfoTask(Radio753 r, AudioItem i)
  {
    this.radio = r;
    this.item = i;
  }

  final Radio753 radio;
  final AudioItem item;


  @Override
  public final void run()
  {
    this.radio.removeDialog(3);
    Radio753.cancelProgress(this.radio);
    Radio753.updateDialogSize(this.radio);

    // Set title
    this.radio.trackInfoTitle = this.item.getTitle();

    this.radio.trackInfoArtist = "";
    this.radio.trackInfoAlbum = "";
    this.radio.trackInfoYear = "";
    this.radio.trackInfoShoutcast = "";
    this.radio.trackInfoUrl = this.item.getDescription();

    Radio753.setDialogLinkMask(this.radio);
    this.radio.showingTrackInfo = true;
    this.radio.showDialog(2);
  }
}
