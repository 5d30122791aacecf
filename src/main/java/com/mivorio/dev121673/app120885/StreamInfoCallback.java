/*
 * Receives stream details for an item and fills the Radio765 track-info fields before showing
 * dialog 2. It first removes dialog 3 and resets the info task. With null or the empty StreamInfo
 * it uses the plain item title and no stream text. Otherwise the title gains the song title, and a
 * multi-line block lists status, listeners and bitrate.
 */
package com.mivorio.dev121673.app120885;

final class StreamInfoCallback implements StreamInfoListener2 {
    final AudioItem item;
    final Radio765 radio;

    StreamInfoCallback(Radio765 radio765, AudioItem audioitem) {
        radio = radio765;
        item = audioitem;
    }

    @Override
    public final void onStreamInfo(StreamInfo streaminfo) {
        radio.removeDialog(3);
        radio.resetTrackInfoTask();
        if(streaminfo == null || streaminfo == StreamInfo.empty()) {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        } else {
            String s = System.getProperty("line.separator");
            String s1;
            // An empty song title keeps the plain item title. Otherwise "Station A" becomes
            // "Station A", two line separators, then the song title.
            if(streaminfo.getSongTitle().length() > 0)
                s1 = (new StringBuilder(String.valueOf(item.getTitle()))).append(s).append(s).append(streaminfo.getSongTitle()).toString();
            else
                s1 = item.getTitle();
            radio.trackInfoTitle = s1;
            // Status 0 reads offline; any other value reads online.
            StringBuilder stringbuilder = (new StringBuilder(String.valueOf(streaminfo.getStatus() == 0 ? "Status: offline" : "Status: online"))).append(s);
            radio.trackInfoShoutcast = stringbuilder.append("Current Listeners: ").append(streaminfo.getCurrentListeners()).append(" (").append(streaminfo.getUniqueListeners()).append(" unique)").append(s).append("Peak Listeners: ").append(streaminfo.getPeakListeners()).append(s).append("Max Listeners: ").append(streaminfo.getMaxListeners()).append(s).append("Bitrate: ").append(streaminfo.getBitrate()).toString();
        }
        // Artist, album and year are always blank for streams; only the title and stream text
        // depend on the result.
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = item.getDescription();
        radio.showTrackInfoContent();
        radio.showingTrackInfo = true;
        radio.resetTrackInfoView();
        radio.showDialog(2);
    }
}
