package com.mivorio.dev121673.app120885;

final class ShowItemInfoRunnable2 implements Runnable {
    final Radio756 radio;
    final AudioItem item;
    
    ShowItemInfoRunnable2(Radio756 radio, AudioItem item) {
        super();
        this.radio = radio;
        this.item = item;
        return;
    }
    /**
     * Shows only the item's own title and description and blanks every other track field. Here
     * dismissTrackInfoDialog runs before the fields are set.
     */
    public final void run() {
        radio.removeDialog(3);
        radio.removeTrackInfoHandler();
        radio.dismissTrackInfoDialog();

        radio.trackTitle = item.getTitle();
        radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackShoutcast = "";
        radio.trackDescription = item.getDescription();
        
        radio.refreshTrackInfoViews();
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
    
}
