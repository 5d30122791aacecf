/*
 * Turns a stream status result into the track info dialog for one item. It removes dialog 3 and
 * clears earlier info, builds the title and a multi-line status text from the result, fills the
 * description from the item and blanks the rest, then shows dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class StreamStatusHandler implements StreamInfoListener2 {
    private final Radio729 radio;
    private final AudioItem item;

    StreamStatusHandler(Radio729 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(StreamInfo info) {
        radio.removeDialog(3);
        radio.clearTrackInfo();
        // Null or the empty() sentinel falls back to the item title alone.
        if (info == null || info == StreamInfo.empty()) {
            radio.trackTitle = item.getTitle();
            radio.trackShoutcast = "";
        } else {
            String newLine = System.getProperty("line.separator");
            // A non-empty song title is added after a blank line: an item titled Foo playing song
            // Bar gives Foo, an empty line, then Bar.
            if (info.getSongTitle().length() > 0) {
                StringBuilder sb = new StringBuilder();
                radio.trackTitle = sb.append(item.getTitle()).append(newLine).append(newLine).append(info.getSongTitle()).toString();
            } else {
                radio.trackTitle = item.getTitle();
            }
            StringBuilder sb = new StringBuilder();
            // Any non-zero status reads as online. With 12 current and 9 unique listeners, the
            // second line reads Current Listeners: 12 (9 unique).
            sb.append(info.getStatus() != 0 ? "Status: online" : "Status: offline");
            sb.append(newLine).append("Current Listeners: ").append(info.getCurrentListeners()).append(" (")
                    .append(info.getUniqueListeners()).append(" unique)").append(newLine).append("Peak Listeners: ")
                    .append(info.getPeakListeners()).append(newLine).append("Max Listeners: ").append(info.getMaxListeners())
                    .append(newLine).append("Bitrate: ").append(info.getBitrate());
            radio.trackShoutcast = sb.toString();
        }
        radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackDescription = item.getDescription();
        radio.updateTrackInfoView();
        radio.showingTrackInfo = true;
        radio.prepareTrackInfoDialog();
        radio.showDialog(2);
    }
}
