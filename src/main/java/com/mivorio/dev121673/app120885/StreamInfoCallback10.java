/*
 * Fills Radio756's track-info fields from the stream status received for an item and shows dialog
 * 2 after removing dialog 3. Without stream info only the item title is kept. Otherwise the title
 * gains the current song and a block of status, listener and bitrate lines is built. Artist, album
 * and year are always blanked, and the description comes from the item.
 */
package com.mivorio.dev121673.app120885;

final class StreamInfoCallback10 implements StreamInfoListener2 {
    final Radio756 radio;
    final AudioItem item;
    
    StreamInfoCallback10(Radio756 radio, AudioItem item) {
        super();
        this.radio = radio;
        this.item = item;
        return;
    }

    public final void onStreamInfo(StreamInfo info) {
        radio.removeDialog(3);
        radio.removeTrackInfoHandler();
        // Only the exact instance returned by StreamInfo.empty() counts as empty, since the test
        // uses ==.
        if (info == null || info == StreamInfo.empty()) {
            radio.trackTitle = item.getTitle();
            radio.trackShoutcast = "";
        }
        else {
            String separator = System.getProperty("line.separator");
            // Example: item "Radio" playing "Tune" gives Radio, two line separators, then Tune;
            // with an empty song title the title is just Radio.
            if (info.getSongTitle().length() > 0)
                radio.trackTitle = new StringBuilder().append(item.getTitle()).append(separator).append(separator).append(info.getSongTitle()).toString();
            else
                radio.trackTitle = item.getTitle();
            // A non-zero status reads as online, zero as offline.
            String status = info.getStatus() != 0 ? "Status: online" : "Status: offline";
            radio.trackShoutcast = new StringBuilder().append(status).append(separator).append("Current Listeners: ").append(info.getCurrentListeners()).append(" (").append(info.getUniqueListeners()).append(" unique)").append(separator).append("Peak Listeners: ").append(info.getPeakListeners()).append(separator).append("Max Listeners: ").append(info.getMaxListeners()).append(separator).append("Bitrate: ").append(info.getBitrate()).toString();
        }
        radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackDescription = item.getDescription();

        radio.refreshTrackInfoViews();
        radio.showingTrackInfo = true;
        radio.dismissTrackInfoDialog();
        radio.showDialog(2);
    }
}
