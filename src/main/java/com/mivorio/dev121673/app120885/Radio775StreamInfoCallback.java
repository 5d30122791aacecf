/*
 * Turns stream status for an item into the track info fields. The title gains the current song,
 * and a block of lines shows status, listener counts and bitrate. Like the other track info
 * callbacks, it removes dialog 3 and clears the loading state first, and shows dialog 2 last.
 */
package com.mivorio.dev121673.app120885;

final class Radio775StreamInfoCallback implements StreamInfoListener2 {
    final Radio775 radio;
    final AudioItem item;

    Radio775StreamInfoCallback(Radio775 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void onStreamInfo(StreamInfo streamInfo) {
        radio.removeDialog(3);
        Radio775.clearLoadingState(radio);
        // The comparison is by reference, so only the exact instance that StreamInfo.empty()
        // returns counts as empty. Both this case and null fall back to the bare item title with
        // no status block.
        if(streamInfo == null || streamInfo == StreamInfo.empty()) {
            // Do what we can with the information we have
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        }
        else {
            final String lineBreak = System.getProperty("line.separator");

            // Format data into a string
            if(streamInfo.getSongTitle().length() > 0) {
                // A non-empty song title goes below the title after one blank line.
                radio.trackInfoTitle = item.getTitle() + lineBreak + lineBreak + streamInfo.getSongTitle();
            }
            else {
                radio.trackInfoTitle = item.getTitle();
            }

            // For example, status 1, 12 current, 10 unique, 30 peak, 100 max and bitrate 128 give
            // "Status: online", "Current Listeners: 12 (10 unique)", "Peak Listeners: 30", "Max
            // Listeners: 100" and "Bitrate: 128", each on its own line with no separator after the
            // last. Any nonzero status reads as online.
            StringBuilder buf = new StringBuilder();
            buf.append(streamInfo.getStatus() != 0 ? "Status: online" : "Status: offline");
            buf.append(lineBreak);
            buf.append("Current Listeners: ");
            buf.append(streamInfo.getCurrentListeners());
            buf.append(" (");
            buf.append(streamInfo.getUniqueListeners());
            buf.append(" unique)");
            buf.append(lineBreak);
            buf.append("Peak Listeners: ");
            buf.append(streamInfo.getPeakListeners());
            buf.append(lineBreak);
            buf.append("Max Listeners: ");
            buf.append(streamInfo.getMaxListeners());
            buf.append(lineBreak);
            buf.append("Bitrate: ");
            buf.append(streamInfo.getBitrate());

            radio.trackInfoShoutcast = buf.toString();
        }

        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = item.getDescription();
        Radio775.prepareTrackInfo(radio);
        radio.showingTrackInfo = true;
        Radio775.resetTrackInfo(radio);
        radio.showDialog(2);
    }
}
