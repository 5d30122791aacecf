/*
 * Receives stream info for an item, builds the title and status text into the track fields, and
 * reopens dialog 2 with them.
 */
package com.mivorio.dev121673.app120885;

final class Radio770StreamInfoHandler implements StreamInfoListener2 {

    private final Radio770 radio;
    private final AudioItem item;

    Radio770StreamInfoHandler(Radio770 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(StreamInfo info) {
        radio.removeDialog(3);
        Radio770.clearTrackInfo(radio);
        // Null, or exactly the StreamInfo.empty() reference, leaves only the item title and an
        // empty status block.
        if (info != null && info != StreamInfo.empty()) {
            String newline = System.getProperty("line.separator");
            if (info.getSongTitle().length() > 0) {
                // The song title goes two line separators below the item title, leaving one blank
                // line between them.
                radio.trackTitle = item.getTitle() + newline + newline + info.getSongTitle();
            }
            else {
                radio.trackTitle = item.getTitle();
            }
            // A non-zero status reads as online; each statistic gets its own line, e.g. "Peak
            // Listeners: 40".
            radio.trackShoutcast = (info.getStatus() != 0 ? "Status: online" : "Status: offline") +
                newline + "Current Listeners: " + info.getCurrentListeners() + " (" + info.getUniqueListeners() + " unique)" +
                newline + "Peak Listeners: " + info.getPeakListeners() +
                newline + "Max Listeners: " + info.getMaxListeners() +
                newline + "Bitrate: " + info.getBitrate();
        }
        else {
            radio.trackTitle = item.getTitle();
            radio.trackShoutcast = "";
        }
        radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackDescription = item.getDescription();
        Radio770.updateInfoItem(radio);
        radio.showingTrackInfo = true;
        Radio770.clearInfoDialog(radio);
        radio.showDialog(2);
    }
}
