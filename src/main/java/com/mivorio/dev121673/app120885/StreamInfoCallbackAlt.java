/*
 * Handles a stream-info result for one item. It closes dialog 3, resets the track-info fields and
 * fills them, then shows dialog 2 with showingTrackInfo set. A usable result extends the title
 * with the current song and builds a stream summary. Otherwise only the item title remains and the
 * summary is empty.
 */
package com.mivorio.dev121673.app120885;

final class StreamInfoCallbackAlt
implements StreamInfoListener2 {
   final Radio779 radio;
   final AudioItem item;

   StreamInfoCallbackAlt(Radio779 radio, AudioItem item) {
      this.radio = radio;
      // Both fields are final, so each callback serves exactly one item.
      this.item = item;
   }

   @Override
   public final void onStreamInfo(StreamInfo info) {
      this.radio.removeDialog(3);
      Radio779.resetTrackInfo(this.radio);
      // Only the exact StreamInfo.empty() instance is treated as empty, since this compares
      // references.
      if(info != null && info != StreamInfo.empty()) {
         String separator = System.getProperty("line.separator");
         if(info.getSongTitle().length() > 0) {
            // Two separators put a blank line between the item title and the song title.
            this.radio.trackTitle = this.item.getTitle() + separator + separator + info.getSongTitle();
         } else {
            this.radio.trackTitle = this.item.getTitle();
         }

         // A nonzero status reads online. The counts and bitrate each take their own line, for
         // example Peak Listeners: 40.
         this.radio.trackShoutcast = (new StringBuilder())
            .append(info.getStatus() != 0 ? "Status: online" : "Status: offline").append(separator)
            .append("Current Listeners: ").append(info.getCurrentListeners()).append(" (").append(info.getUniqueListeners()).append(" unique)")
            .append(separator).append("Peak Listeners: ").append(info.getPeakListeners()).append(separator)
            .append("Max Listeners: ").append(info.getMaxListeners()).append(separator).append("Bitrate: ").append(info.getBitrate())
            .toString();
      } else {
         this.radio.trackTitle = this.item.getTitle();
         this.radio.trackShoutcast = "";
      }

      this.radio.trackArtist = "";
      this.radio.trackAlbum = "";
      this.radio.trackYear = "";
      this.radio.trackDescription = this.item.getDescription();
      Radio779.refreshTrackInfo(this.radio);
      this.radio.showingTrackInfo = true;
      Radio779.clearTrackInfoFlags(this.radio);
      this.radio.showDialog(2);
   }
}
