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
     * Shows only the item's own title and image and blanks every other track field. Here
     * access$3700 runs before the fields are set.
     */
    public final void run() {
        radio.removeDialog(3);
        Radio756.access$3300( radio );
        Radio756.access$3700( radio );

        radio.trackTitle = item.getTitle();
        radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackShoutcast = "";
        radio.trackImage = item.getImage();
        
        Radio756.access$3500( radio );
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
    
}
