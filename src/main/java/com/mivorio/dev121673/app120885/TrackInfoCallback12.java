package com.mivorio.dev121673.app120885;

final class TrackInfoCallback12 implements TrackInfoListener2 {
    final Radio756 radio;
    final AudioItem item;
    
    TrackInfoCallback12(Radio756 radio, AudioItem item) {
        super();
        this.radio = radio;
        this.item = item;
        return;
    }

    public final void onTrackInfo(TrackInfo info) {
        radio.removeDialog(3);
        Radio756.access$3300( radio );
        radio.trackTitle = item.getTitle();
        // A null info leaves artist, album and year blank instead of failing. Title and image
        // always come from item.
        if (info != null) {
            radio.trackArtist = info.getArtist();
            radio.trackAlbum = info.getAlbum();
            radio.trackYear = info.getYear();
        } else {
            radio.trackArtist = "";
            radio.trackAlbum = "";
            radio.trackYear = "";
        }
        // Stream text is cleared so text from an earlier stream dialog is not shown.
        radio.trackShoutcast = "";
        radio.trackImage = item.getImage();

        Radio756.access$3500( radio );
        radio.showingTrackInfo = true;
        Radio756.access$3700( radio );
        radio.showDialog(2);
    }
}
