package com.mivorio.dev121673.app120885;

/**
 * Shows dialog 2 with only the item's title and image when no track info exists.
 */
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
        Radio732.access$3300(radio);
        
        // Unlike the info callbacks, access$3700 runs here before the fields are replaced.
        Radio732.access$3700(radio);
        
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoImage = item.getImage();
        
        Radio732.access$3500(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
