/*
 * Receives stream info for an item, builds the title and status text into the track info fields,
 * and reopens dialog 2 with them.
 */
package com.mivorio.dev121673.app120885;

final class Radio769StreamInfoHandler implements StreamInfoListener2 {

    private final Radio769 radio;
    private final AudioItem item;

    Radio769StreamInfoHandler(Radio769 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(StreamInfo info) {
        radio.removeDialog(3);
        Radio769.clearTrackInfo(radio);
        // Null, or exactly the StreamInfo.empty() reference, leaves only the item title and an
        // empty status block.
        if (info != null && info != StreamInfo.empty()) {
            String newline = System.getProperty("line.separator");
            if (info.getSongTitle().length() > 0) {
                // The song title goes two line separators below the item title, leaving one blank
                // line between them.
                radio.trackInfoTitle = item.getTitle() + newline + newline + info.getSongTitle();
            }
            else {
                radio.trackInfoTitle = item.getTitle();
            }
            // A non-zero status reads as online; each statistic gets its own line, e.g. "Current
            // Listeners: 12 (9 unique)".
            radio.trackInfoShoutcast = (info.getStatus() != 0 ? "Status: online" : "Status: offline") +
                newline + "Current Listeners: " + info.getCurrentListeners() + " (" + info.getUniqueListeners() + " unique)" +
                newline + "Peak Listeners: " + info.getPeakListeners() +
                newline + "Max Listeners: " + info.getMaxListeners() +
                newline + "Bitrate: " + info.getBitrate();
        }
        else {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        }
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = item.getDescription();
        Radio769.updateInfoItem(radio);
        radio.showingTrackInfo = true;
        Radio769.clearInfoDialog(radio);
        radio.showDialog(2);
    }
}
