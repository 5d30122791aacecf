/*
 * Receives stream info for an item, removes dialog 3 and fills Radio759's track-info fields before
 * showing dialog 2. With data, it appends the current song to the item title and builds a status
 * block of listener counts and bitrate. Artist, album and year are blank on every path.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoCallback implements StreamInfoListener2 {
    final Radio759 radio;
    final AudioItem item;

    TrackInfoCallback(final Radio759 radio, final AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(final StreamInfo trackInfo) {
        /* Remove the blocking dialog */
        this.radio.removeDialog(3);
        Radio759.clearTrackInfo(this.radio);
        /* Ensure we got data */
        if (trackInfo == null || trackInfo == StreamInfo.empty()) {
            this.radio.trackInfoTitle = this.item.getTitle();
            this.radio.trackInfoShoutcast = "";
        } else {
            /* Populate Shoutcast values */
            final String newline = System.getProperty("line.separator");
            if (trackInfo.getSongTitle().length() > 0) {
                // Example: item title Station and song Track give Station, a blank line, then
                // Track.
                this.radio.trackInfoTitle = this.item.getTitle() + newline + newline + trackInfo.getSongTitle();
            } else {
                this.radio.trackInfoTitle = this.item.getTitle();
            }

            final StringBuilder sb = new StringBuilder();
            // Any non-zero status reads as online.
            if (trackInfo.getStatus() != 0) {
                sb.append("Status: online").append(newline);
            } else {
                sb.append("Status: offline").append(newline);
            }
            // Example line: Current Listeners: 12 (9 unique). Bitrate ends the block with no
            // trailing separator.
            sb.append("Current Listeners: ").append(trackInfo.getCurrentListeners()).append(" (")
                    .append(trackInfo.getUniqueListeners()).append(" unique)").append(newline);
            sb.append("Peak Listeners: ").append(trackInfo.getPeakListeners()).append(newline);
            sb.append("Max Listeners: ").append(trackInfo.getMaxListeners()).append(newline);
            sb.append("Bitrate: ").append(trackInfo.getBitrate());
            this.radio.trackInfoShoutcast = sb.toString();
        }

        this.radio.trackInfoArtist = "";
        this.radio.trackInfoAlbum = "";
        this.radio.trackInfoYear = "";
        this.radio.trackInfoImageUrl = this.item.getDescription();
        Radio759.showTrackInfoFields(this.radio);
        this.radio.showingTrackInfo = true;
        Radio759.resetTrackInfoState(this.radio);
        this.radio.showDialog(2);
    }
}
