/*
 * Fills Radio732's track-info fields from the item alone, then shows dialog 2 after removing
 * dialog 3.
 */
package com.mivorio.dev121673.app120885;

final class EmptyTrackInfoTaskAlt implements Runnable
{
    final Radio732 radio;
    final AudioItem item;
    
    EmptyTrackInfoTaskAlt(final Radio732 radio, final AudioItem item)
    {
        this.radio = radio;
        this.item = item;
    }
    
    @Override
    public final void run()
    {
        radio.removeDialog(3);
        radio.resetTrackInfo();
        
        // Unlike the info callbacks, clearTrackInfoTask runs here before the fields are replaced.
        radio.clearTrackInfoTask();
        
        // Only title and description come from the item. Artist, album, year and stream text are
        // set to empty strings explicitly.
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        
        radio.updateTrackInfoViews();
        // The flag is raised before showDialog(2).
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
