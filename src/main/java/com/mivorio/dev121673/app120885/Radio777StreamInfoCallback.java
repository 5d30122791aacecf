/*
 * Takes the stream info fetched for an item and fills the activity's track-info fields before
 * showing dialog 2. Dialog 3 and the pending task are cleared first. With real info, the current
 * song is added to the title and a listener-statistics block is built; otherwise only the item
 * title is used and the statistics are blanked.
 */
package com.mivorio.dev121673.app120885;

final class Radio777StreamInfoCallback implements StreamInfoListener2 {

    final Radio777 activity;

    final AudioItem item;

    Radio777StreamInfoCallback(Radio777 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(StreamInfo streamInfo) {
        activity.removeDialog(3);
        Radio777.clearTrackInfoTask(activity);
        // A null result and the StreamInfo.empty() instance are handled alike; the comparison is
        // by reference.
        if (streamInfo != null && streamInfo != StreamInfo.empty()) {
            String newline = System.getProperty("line.separator");
            // For example, item title "Jazz FM" and song "Blue" give "Jazz FM", then a blank line,
            // then "Blue". An empty song title leaves the item title alone.
            if (streamInfo.getSongTitle().length() > 0)
                activity.trackTitle = (new StringBuilder())
                        .append(item.getTitle()).append(newline).append(newline).append(streamInfo.getSongTitle()).toString();
            else
                activity.trackTitle = item.getTitle();
            StringBuilder sb = new StringBuilder();
            String s;
            // Any non-zero status reads as online.
            if (streamInfo.getStatus() != 0)
                s = "Status: online";
            else
                s = "Status: offline";
            // Builds five lines: status, current listeners with the unique count in parentheses,
            // peak, max, and bitrate.
            activity.trackShoutcast = sb.append(s).append(newline).append("Current Listeners: ")
                    .append(streamInfo.getCurrentListeners()).append(" (").append(streamInfo.getUniqueListeners()).append(" unique").append(")")
                    .append(newline).append("Peak Listeners: ").append(streamInfo.getPeakListeners()).append(newline)
                    .append("Max Listeners: ").append(streamInfo.getMaxListeners()).append(newline).append("Bitrate: ")
                    .append(streamInfo.getBitrate()).toString();
        } else {
            activity.trackTitle = item.getTitle();
            activity.trackShoutcast = "";
        }
        activity.trackArtist = "";
        activity.trackAlbum = "";
        activity.trackYear = "";
        activity.trackDescription = item.getDescription();
        Radio777.refreshTrackInfoView(activity);
        activity.showingTrackInfo = true;
        Radio777.dismissTrackInfoState(activity);
        activity.showDialog(2);
    }

}
