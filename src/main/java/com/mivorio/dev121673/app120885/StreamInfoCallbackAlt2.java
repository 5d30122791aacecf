/*
 * Receives stream status for an item, removes dialog 3 and the progress dialog, fills the
 * activity's track fields and shows dialog 2. With usable info, the title gains the current song
 * and a multi-line status text is built. Otherwise only the plain title is set and the stream text
 * is blanked.
 */
package com.mivorio.dev121673.app120885;

final class StreamInfoCallbackAlt2 implements StreamInfoListener2 {

    final private Radio742 radio;
    final private AudioItem item;

    StreamInfoCallbackAlt2(final Radio742 radio, final AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(StreamInfo info) {
        radio.removeDialog(3);

        radio.dismissProgressDialog();
        // Both null and the StreamInfo.empty() instance count as no info; the comparison is by
        // reference.
        if (info != null && info != StreamInfo.empty()) {
            final String lineSeparator = System.getProperty("line.separator");
            // Example: title "Jazz FM" with song "Blue" becomes "Jazz FM", a blank line, then
            // "Blue"; an empty song leaves the title alone.
            if (info.getSongTitle().length() > 0) {
                radio.trackTitle = item.getTitle() + lineSeparator + lineSeparator + info.getSongTitle();
            } else {
                radio.trackTitle = item.getTitle();
            }
            StringBuilder sb = new StringBuilder();
            // A status of 0 reads as offline and any other value as online.
            sb.append(info.getStatus() == 0 ? "Status: offline" : "Status: online");
            sb.append(lineSeparator);
            sb.append("Current Listeners: "+info.getCurrentListeners() + " ("+info.getUniqueListeners()+" unique)");
            sb.append(lineSeparator);
            sb.append("Peak Listeners: "+info.getPeakListeners());
            sb.append(lineSeparator);
            sb.append("Max Listeners: "+info.getMaxListeners());
            sb.append(lineSeparator);
            sb.append("Bitrate: "+info.getBitrate());

            radio.trackShoutcast = sb.toString();
        } else {
            radio.trackTitle = item.getTitle();
            radio.trackShoutcast = "";
        }

        // Tag fields never come from stream info, so they are always blanked here.
        radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackDescription = item.getDescription();

        radio.refreshTrackInfo();

        radio.showingTrackInfo = true;
        radio.clearTrackInfo();
        radio.showDialog(2);

    }
}
