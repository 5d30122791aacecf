/*
 * Removes dialog 3 and resets the track info for item. It builds the title and shoutcast text from
 * the stream result, blanks artist, album and year, and shows dialog 2. A null result, or the
 * StreamInfo.empty() instance compared by reference, leaves just the item title and empty
 * shoutcast text.
 */
package com.mivorio.dev121673.app120885;

final class Radio758StreamStatusCallback implements StreamInfoListener2 {
    final Radio758 radio;
    final AudioItem item;

    Radio758StreamStatusCallback(Radio758 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(StreamInfo streaminfo) {
        radio.removeDialog(3);
        Radio758.resetTrackInfo(radio);
        if (streaminfo != null && streaminfo != StreamInfo.empty()) {
            String s = System.getProperty("line.separator");
            String s1;
            StringBuilder stringbuilder;
            // A non-empty song title goes below the station title after two line separators.
            if (streaminfo.getSongTitle().length() > 0) {
                radio.trackTitle = (new StringBuilder()).append(item.getTitle()).append(s).append(s).append(streaminfo.getSongTitle()).toString();
            } else {
                radio.trackTitle = item.getTitle();
            }
            if (streaminfo.getStatus() != 0) {
                s1 = "Status: online";
            } else {
                s1 = "Status: offline";
            }
            stringbuilder = (new StringBuilder()).append(s1).append(s);
            // Example: status 1, 12 listeners with 10 unique, peak 30, max 100 and bitrate 128
            // give five lines. They read: Status: online, Current Listeners: 12 (10 unique), Peak
            // Listeners: 30, Max Listeners: 100, Bitrate: 128.
            radio.trackShoutcast = stringbuilder.append("Current Listeners: ").append(streaminfo.getCurrentListeners()).append(" (").append(streaminfo.getUniqueListeners()).append(" unique)").append(s).append("Peak Listeners: ").append(streaminfo.getPeakListeners()).append(s).append("Max Listeners: ").append(streaminfo.getMaxListeners()).append(s).append("Bitrate: ").append(streaminfo.getBitrate()).toString();
        } else {
            radio.trackTitle = item.getTitle();
            radio.trackShoutcast = "";
        }
        radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackDescription = item.getDescription();
        Radio758.refreshTrackInfoData(radio);
        radio.showingTrackInfo = true;
        Radio758.refreshTrackInfoView(radio);
        radio.showDialog(2);
    }

}
