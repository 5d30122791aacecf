/*
 * Fills the Radio733 track info from stream status data and shows dialog 2. A non-empty song title
 * is appended to the item's title after a blank line, and the status fields are joined into one
 * multi-line text. With no data only the item title is used and the stream text is empty. The
 * parameter shadows the field, so this.item is the list item.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoCallback7 implements StreamInfoListener2 {
    final Radio733 radio;
    final AudioItem item;

    TrackInfoCallback7(Radio733 aRadio, AudioItem aItem) {
        radio = aRadio;
        item = aItem;
    }

    @Override
    public final void onStreamInfo(final StreamInfo item) {
        radio.removeDialog(3);
        Radio733.resetTrackInfo(radio);

        // Null and the shared StreamInfo.empty() instance both take the fallback branch; the
        // second check compares identity, not content.
        if (item != null && item != StreamInfo.empty()) {
            final String nl = System.getProperty("line.separator");

            if (item.getSongTitle().length() > 0)
                radio.trackTitle = this.item.getTitle() + nl + nl + item.getSongTitle();
            else
                radio.trackTitle = this.item.getTitle();

            // Any non-zero status reads as online. For example, status 1 with 12 current and 9
            // unique listeners gives the lines Status: online and Current Listeners: 12 (9
            // unique).
            radio.trackShoutcast = ((item.getStatus() != 0) ? "Status: online" : "Status: offline") + nl +
                    "Current Listeners: " + item.getCurrentListeners() + " (" + item.getUniqueListeners() + " unique)" + nl +
                    "Peak Listeners: " + item.getPeakListeners() + nl +
                    "Max Listeners: " + item.getMaxListeners() + nl +
                    "Bitrate: " + item.getBitrate();

        } else {
            radio.trackTitle = this.item.getTitle();
            radio.trackShoutcast = "";
        }

        radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackDescription = this.item.getDescription();
        Radio733.updateTrackInfoViews(radio);
        radio.showingTrackInfo = true;
        Radio733.updateInfoLoadingState(radio);
        radio.showDialog(2);
    }
}
