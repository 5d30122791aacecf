/*
 * Builds the Radio768 track-info dialog from stream status data. It removes dialog 3, clears the
 * fields, and fills in the title, status text and description, then sets the flag and shows dialog
 * 2. Without stream info only the item's title and description are filled.
 */
package com.mivorio.dev121673.app120885;

final class StreamInfoListener implements StreamInfoListener2 {
    private final Radio768 radio;
    private final AudioItem item;

    StreamInfoListener(Radio768 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void onStreamInfo(StreamInfo info) {
        radio.removeDialog(3);
        Radio768.clearTrackInfoFields(radio);
        if (info != null && info != StreamInfo.empty()) {
            // The platform line separator is used for every line break in the title and status
            // text below.
            String nl = System.getProperty("line.separator");
            // getSongTitle() must not return null here.
            if (info.getSongTitle().length() > 0) {
                // Example: title "Jazz FM" and song "Blue" give "Jazz FM", two line breaks, then
                // "Blue". An empty song title leaves just "Jazz FM".
                radio.trackInfoTitle = item.getTitle() + nl + nl + info.getSongTitle();
            } else {
                radio.trackInfoTitle = item.getTitle();
            }
            // Any non-zero status counts as online. The block below lists current listeners with
            // the unique count in parentheses, then peak listeners, max listeners and bitrate, one
            // per line.
            String online = info.getStatus() != 0 ? "Status: online" : "Status: offline";
            radio.trackInfoShoutcast = new StringBuilder()
                    .append(online)
                    .append(nl)
                    .append("Current Listeners: ")
                    .append(info.getCurrentListeners())
                    .append(" (").append(info.getUniqueListeners()).append(" unique)")
                    .append(nl)
                    .append("Peak Listeners: ")
                    .append(info.getPeakListeners())
                    .append(nl)
                    .append("Max Listeners: ")
                    .append(info.getMaxListeners())
                    .append(nl)
                    .append("Bitrate: ")
                    .append(info.getBitrate())
                    .toString();
        } else {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        }
        // Artist, album and year are always set empty for streams, whether or not stream info
        // arrived.
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoUrl = item.getDescription();
        Radio768.prepareInfoDialog(radio);
        radio.showingTrackInfo = true;
        Radio768.resetTrackInfoState(radio);
        radio.showDialog(2);
    }
}
