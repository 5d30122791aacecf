/*
 * Fills Radio731's track-info fields from the item alone, then shows dialog 2 after removing
 * dialog 3.
 */
package com.mivorio.dev121673.app120885;

final class EmptyTrackInfoTask implements Runnable
{
    final Radio731 radio;
    final AudioItem item;
    
    EmptyTrackInfoTask(final Radio731 radio, final AudioItem item)
    {
        this.radio = radio;
        this.item = item;
    }
    
    @Override
    public final void run()
    {
        radio.removeDialog(3);
        radio.clearTrackInfo();
        
        // Unlike the info callbacks, prepareTrackInfoDialog runs here before the fields are replaced.
        radio.prepareTrackInfoDialog();
        
        // Only title and description come from the item. Artist, album, year and stream text are
        // set to empty strings explicitly.
        radio.trackTitle = item.getTitle();
        radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackShoutcast = "";
        radio.trackDescription = item.getDescription();
        
        radio.refreshTrackInfoView();
        // The flag is raised before showDialog(2).
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
