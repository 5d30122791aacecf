/*
 * Receives stream status for an item and fills the track info fields with the stream title and a
 * listener summary. It then shows the track info dialog in place of the progress dialog. Artist,
 * album and year stay blank on this path.
 */
package com.mivorio.dev121673.app120885;

final class Radio766StreamInfoCallback implements StreamInfoListener2 {
    final Radio766 radio;
    final AudioItem item;

    Radio766StreamInfoCallback(Radio766 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(StreamInfo info) {
        radio.removeDialog(Radio766.DIALOG_GETTING_TRACK_INFO);
        radio.clearInfoTask();
        // Null, or the shared StreamInfo.empty() instance (compared by reference), falls back to
        // the item title and no status text.
        if (info != null && info != StreamInfo.empty()) {
            String s = System.getProperty("line.separator");
            // A title "Jazz FM" with song "Tune" becomes "Jazz FM", a blank line, then "Tune"; an
            // empty song title leaves just "Jazz FM".
            if (info.getSongTitle().length() > 0)
                radio.trackInfoTitle = (new StringBuilder()).append(item.getTitle()).append(s).append(s).append(info.getSongTitle()).toString();
            else
                radio.trackInfoTitle = item.getTitle();
            // Builds one line per statistic, joined by the platform line separator. Any nonzero
            // status reads as online, e.g. "Current Listeners: 12 (9 unique)".
            radio.trackInfoShoutcast = (new StringBuilder()).append(info.getStatus() != 0 ? "Status: online" : "Status: offline").append(s).append("Current Listeners: ").append(info.getCurrentListeners()).append(" (").append(info.getUniqueListeners()).append(" unique)").append(s).append("Peak Listeners: ").append(info.getPeakListeners()).append(s).append("Max Listeners: ").append(info.getMaxListeners()).append(s).append("Bitrate: ").append(info.getBitrate()).toString();
        } else {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        }
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = item.getDescription();
        radio.refreshTrackInfo();
        radio.showingTrackInfo = true;
        // Here the dialog reset comes after refreshTrackInfo, whereas the no-info path resets it
        // before filling the fields.
        radio.resetTrackInfoDialog();
        radio.showDialog(Radio766.DIALOG_TRACK_INFO);
    }
}
