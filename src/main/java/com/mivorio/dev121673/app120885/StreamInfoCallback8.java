/*
 * Handles a stream-info result for one item: it removes dialog 3, clears the pending task, fills
 * the activity's track-info fields from the item and the stream data, updates the views and shows
 * dialog 2.
 */
package com.mivorio.dev121673.app120885;

/** Implement the stream info listener interface. */
final class StreamInfoCallback8 implements StreamInfoListener2 {
    /** The activity that owns this callback */
    final Radio749 radio;
    /** The audio item of interest */
    final AudioItem item;

    /** Create a stream info callback for the given activity and item */
    StreamInfoCallback8(Radio749 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(final StreamInfo streamInfo) {
        radio.removeDialog(3);
        Radio749.clearTrackInfoTask(radio);
        // A null result and the StreamInfo.empty() instance both fall back to the item's own title
        // with no stream text.
        if ((streamInfo != null) && (streamInfo != StreamInfo.empty())) {
            String NL = System.getProperty("line.separator");
            if (streamInfo.getSongTitle().length() > 0) {
                // The song title follows after one blank line; for example, "Jazz FM" and "Blue"
                // give "Jazz FM", an empty line, then "Blue".
                radio.trackInfoTitle = item.getTitle() + NL + NL + streamInfo.getSongTitle();
            } else {
                radio.trackInfoTitle = item.getTitle();
            }
            final StringBuilder sb = new StringBuilder();
            // Any nonzero status counts as online.
            if (streamInfo.getStatus() != 0) {
                sb.append("Status: online");
            } else {
                sb.append("Status: offline");
            }
            sb.append(NL);
            // Produces a line such as "Current Listeners: 12 (9 unique)".
            sb.append("Current Listeners: ");
            sb.append(streamInfo.getCurrentListeners());
            sb.append(" (");
            sb.append(streamInfo.getUniqueListeners());
            sb.append(" unique)");
            sb.append(NL);
            sb.append("Peak Listeners: ");
            sb.append(streamInfo.getPeakListeners());
            sb.append(NL);
            sb.append("Max Listeners: ");
            sb.append(streamInfo.getMaxListeners());
            sb.append(NL);
            sb.append("Bitrate: ");
            sb.append(streamInfo.getBitrate());
            radio.trackInfoShoutcast = sb.toString();
        } else {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        }
        // Artist, album and year are always blank for stream results.
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = item.getDescription();
        Radio749.updateTrackInfoViews(radio);
        radio.showingTrackInfo = true;
        // The scroll reset happens before showDialog, so the reset value is in place when the
        // dialog appears.
        Radio749.resetTrackInfoScroll(radio);
        radio.showDialog(2);
    }
}
