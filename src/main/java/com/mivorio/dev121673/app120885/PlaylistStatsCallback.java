/*
 * Handles a stream info result for an item: removes dialog 3, fills Radio745's track info fields,
 * sets showingTrackInfo and shows dialog 2. A usable result appends the song title below the item
 * title, with a blank line between, and builds a multi-line status block. A null result or the
 * empty instance keeps only the item title. Artist, album and year are blanked in every case.
 */
package com.mivorio.dev121673.app120885;

final class PlaylistStatsCallback
        implements StreamInfoListener2 {

    PlaylistStatsCallback(Radio745 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(StreamInfo info) {
        activity.removeDialog(3);
        Radio745.resetTrackInfo(activity);
        // The empty check compares by reference, so only the StreamInfo.empty() instance itself
        // counts as no data.
        if (info != null && info != StreamInfo.empty()) {
            String sep = System.getProperty("line.separator");
            if (info.getSongTitle().length() > 0)
                activity.trackInfoTitle = (new StringBuilder()).append(item.getTitle()).append(sep).append(sep).append(info.getSongTitle()).toString();
            else
                activity.trackInfoTitle = item.getTitle();
            // Example: status 1 with 12 current, 9 unique, 30 peak, 100 max and bitrate 128 gives
            // five lines, from "Status: online" through "Bitrate: 128". Any nonzero status reads
            // online.
            activity.trackInfoShoutcast = (new StringBuilder()).append(info.getStatus() != 0 ? "Status: online" : "Status: offline").append(sep).append("Current Listeners: ").append(info.getCurrentListeners()).append(" (").append(info.getUniqueListeners()).append(" unique)").append(sep).append("Peak Listeners: ").append(info.getPeakListeners()).append(sep).append("Max Listeners: ").append(info.getMaxListeners()).append(sep).append("Bitrate: ").append(info.getBitrate()).toString();
        } else {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        }
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = item.getDescription();
        Radio745.refreshTrackInfo(activity);
        activity.showingTrackInfo = true;
        Radio745.prepareTrackInfo(activity);
        activity.showDialog(2);
    }

    final Radio745 activity;
    final AudioItem item;
}
