/*
 * Receives stream status for an item and shows it in dialog 2. The title gets the current song
 * title appended, and a block of listener and bitrate figures fills the stream field.
 */
package com.mivorio.dev121673.app120885;

final class Radio760TrackInfoCallback implements StreamInfoListener2 {
    Radio760TrackInfoCallback(Radio760 activity, AudioItem audioItem) {
        this.owner = activity;
        this.item = audioItem;
    }

    @Override
    public final void onStreamInfo(StreamInfo streamInfo) {
        this.owner.removeDialog(3);
        Radio760.clearTrackInfoState(this.owner);
        // StreamInfo.empty() is compared with != by reference. Only null or the very object
        // empty() returns takes the no-data path; an equal but distinct object gets the full text.
        if (streamInfo != null && streamInfo != StreamInfo.empty()) {
            String newline = System.getProperty("line.separator");

            // Example: item title "Station A" with song "Song B" gives "Station A", two line
            // separators, then "Song B". An empty song title leaves just the item title.
            if (streamInfo.getSongTitle().length() > 0)
                this.owner.trackInfoTitle = this.item.getTitle() + newline + newline + streamInfo.getSongTitle();
            else
                this.owner.trackInfoTitle = this.item.getTitle();

            // Any nonzero status reads as online. The text runs to five lines: status, current
            // listeners with the unique count, peak, max and bitrate.
            this.owner.trackInfoShoutcast = (streamInfo.getStatus() != 0 ? "Status: online" : "Status: offline") +
                    newline +
                    "Current Listeners: " +
                    streamInfo.getCurrentListeners() +
                    " (" +
                    streamInfo.getUniqueListeners() +
                    " unique)" +
                    newline +
                    "Peak Listeners: " +
                    streamInfo.getPeakListeners() +
                    newline +
                    "Max Listeners: " +
                    streamInfo.getMaxListeners() +
                    newline +
                    "Bitrate: " +
                    streamInfo.getBitrate();
        }
        else {
            this.owner.trackInfoTitle = this.item.getTitle();
            this.owner.trackInfoShoutcast = "";
        }

        // Artist, album and year are always blank on this path, since the stream result does not
        // fill them.
        this.owner.trackInfoArtist = "";
        this.owner.trackInfoAlbum = "";
        this.owner.trackInfoYear = "";
        this.owner.trackInfoDescription = this.item.getDescription();
        Radio760.bindTrackInfo(this.owner);
        this.owner.showingTrackInfo = true;
        // The pending load is cancelled after the fields are bound, right before the dialog opens.
        Radio760.cancelTrackInfoLoad(this.owner);
        this.owner.showDialog(2);
    }

    final Radio760 owner;
    final AudioItem item;
}
