/*
 * Fills Radio731's track-info fields from the item's title and description and from the lookup's
 * artist, album and year, then shows dialog 2 after removing dialog 3.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoCallback6 implements TrackInfoListener2
{
    final Radio731 radio;
    final AudioItem item;
    
    TrackInfoCallback6(final Radio731 radio, final AudioItem item)
    {
        this.radio = radio;
        this.item = item;
    }
    
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo)
    {
        radio.removeDialog(3);
        
        radio.clearTrackInfo();
        
        radio.trackTitle = item.getTitle();
        // A null result still opens the dialog, with artist, album and year set to empty strings.
        if(trackInfo != null)
        {
            radio.trackArtist = trackInfo.getArtist();
            radio.trackAlbum = trackInfo.getAlbum();
            radio.trackYear = trackInfo.getYear();
        }
        else
        {
            radio.trackArtist = "";
            radio.trackAlbum = "";
            radio.trackYear = "";
        }
        // The stream text is set blank in both branches.
        radio.trackShoutcast = "";
        radio.trackDescription = item.getDescription();
        
        radio.refreshTrackInfoView();
        radio.showingTrackInfo = true;
        // prepareTrackInfoDialog runs after the views are refreshed.
        radio.prepareTrackInfoDialog();
        radio.showDialog(2);
    }
}
