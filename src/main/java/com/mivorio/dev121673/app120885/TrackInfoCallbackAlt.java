/*
 * Fills Radio732's track-info fields from the item's title and description and from the lookup's
 * artist, album and year, then shows dialog 2 after removing dialog 3.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoCallbackAlt implements TrackInfoListener2
{
    final Radio732 radio;
    final AudioItem item;
    
    TrackInfoCallbackAlt(final Radio732 radio, final AudioItem item)
    {
        this.radio = radio;
        this.item = item;
    }
    
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo)
    {
        radio.removeDialog(3);
        
        radio.resetTrackInfo();
        
        radio.trackInfoTitle = item.getTitle();
        // A null result still opens the dialog, with artist, album and year set to empty strings.
        if(trackInfo != null)
        {
            radio.trackInfoArtist = trackInfo.getArtist();
            radio.trackInfoAlbum = trackInfo.getAlbum();
            radio.trackInfoYear = trackInfo.getYear();
        }
        else
        {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        // The stream text is set blank in both branches.
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        
        radio.updateTrackInfoViews();
        radio.showingTrackInfo = true;
        // clearTrackInfoTask runs after the views are updated.
        radio.clearTrackInfoTask();
        radio.showDialog(2);
    }
}
