/*
 * Fills Radio752's track info fields from a stream status result and opens dialog 2. It removes
 * dialog 3 and clears old info first. The title comes from the stream item, plus the current song
 * when one is known, and the status text goes into trackInfoShoutcast. With no usable result only
 * the item's title and description are shown.
 */
package com.mivorio.dev121673.app120885;

/**
 * Handle stream info received for a stream item.
 */
final class StreamInfoCallback9 implements StreamInfoListener2
{
    private final AudioItem trackItem;
    final Radio752    activity;

    StreamInfoCallback9(Radio752 activity, AudioItem trackItem)
    {
        super();
        this.activity = activity;
        this.trackItem = trackItem;
    }

    @Override
    public final void onStreamInfo(StreamInfo streaminfo)
    {
        activity.removeDialog(3);
        activity.resetTrackInfo();

        // The comparison with StreamInfo.empty() is by reference, so only that exact instance or
        // null takes this bare-title path.
        if (streaminfo == null || streaminfo == StreamInfo.empty())
        {
            activity.trackInfoTitle = trackItem.getTitle();
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
            activity.trackInfoShoutcast = "";
        }
        else
        {
            String lineEnding = System.getProperty("line.separator");
            // Example: item "Jazz FM" with song "Tune" gives "Jazz FM", two line separators, then
            // "Tune"; an empty song title leaves just "Jazz FM".
            if (streaminfo.getSongTitle().length() > 0)
                activity.trackInfoTitle = trackItem.getTitle() + lineEnding + lineEnding + streaminfo.getSongTitle();
            else
                activity.trackInfoTitle = trackItem.getTitle();
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
            // A getStatus() of 0 reads as offline and any other value as online; listener counts
            // and bitrate are printed as returned, one per line.
            activity.trackInfoShoutcast = ((streaminfo.getStatus() != 0) ? "Status: online" : "Status: offline") + lineEnding + "Current Listeners: " + streaminfo.getCurrentListeners() + " (" + streaminfo.getUniqueListeners() + " unique)" +
                    lineEnding + "Peak Listeners: " + streaminfo.getPeakListeners() + lineEnding + "Max Listeners: " + streaminfo.getMaxListeners() + lineEnding + "Bitrate: " + streaminfo.getBitrate();
        }

        activity.trackInfoDescription = trackItem.getDescription();
        activity.updateTrackInfoViews();
        activity.showingTrackInfo = true;
        activity.clearTrackInfoTask();
        activity.showDialog(2);
    }
}
