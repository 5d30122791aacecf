/*
 * Receives stream status for an item, turns it into Radio732's track-info text and shows dialog 2
 * after removing dialog 3. A null or empty result leaves just the item's title. Otherwise the song
 * title is added to the title and a multi-line status summary fills trackInfoShoutcast.
 */
package com.mivorio.dev121673.app120885;

final class StreamStatusCallbackAlt implements StreamInfoListener2
{
    final Radio732 radio;
    final AudioItem item;
    
    StreamStatusCallbackAlt(final Radio732 radio, final AudioItem item)
    {
        this.radio = radio;
        this.item = item;
    }
    
    @Override
    public final void onStreamInfo(final StreamInfo info)
    {
        radio.removeDialog(3);
        
        radio.resetTrackInfo();
        
        // The check uses ==, so only null or the exact object returned by StreamInfo.empty() takes
        // this branch.
        if(info == null || info == StreamInfo.empty())
        {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        }
        else
        {
            final String newLine = System.getProperty("line.separator");
            // Example: an item titled Station playing Song gives Station, a blank line, then Song;
            // an empty song title keeps just Station.
            if(info.getSongTitle().length() > 0)
                radio.trackInfoTitle = item.getTitle() + newLine + newLine + info.getSongTitle();
            else
                radio.trackInfoTitle = item.getTitle();
            
            final StringBuilder builder = new StringBuilder();
            // Any nonzero status is reported as online.
            if(info.getStatus() != 0)
                builder.append("Status: online");
            else
                builder.append("Status: offline");
            // The summary has five lines: status, current listeners with the unique count, peak
            // listeners, max listeners and bitrate, joined by the platform line separator.
            builder.append(newLine).append("Current Listeners: ").append(info.getCurrentListeners()).append(" (").append(info.getUniqueListeners()).append(" unique)").append(newLine);
            builder.append("Peak Listeners: ").append(info.getPeakListeners()).append(newLine).append("Max Listeners: ").append(info.getMaxListeners()).append(newLine);
            builder.append("Bitrate: ").append(info.getBitrate());
            radio.trackInfoShoutcast = builder.toString();
        }
        
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = item.getDescription();
        
        radio.updateTrackInfoViews();
        radio.showingTrackInfo = true;
        // clearTrackInfoTask runs here only after the fields and views are updated and
        // showingTrackInfo is set.
        radio.clearTrackInfoTask();
        radio.showDialog(2);
    }
}
