/*
 * Receives stream info for one item, closes dialog id 3 and clears the Radio774 track info task.
 * It then fills the track info fields and opens dialog id 2. Usable stream info adds the song
 * title and a multi-line status block; without it only the item title is used and the block is
 * empty. In both cases artist, album and year are blanked and the description comes from the item.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoCallback3 implements StreamInfoListener2 {
   final Radio774 radio;
   final AudioItem item;

   TrackInfoCallback3(Radio774 radio, AudioItem item) {
      this.radio = radio;
      this.item = item;
   }

   @Override
   public final void onStreamInfo(StreamInfo streamInfo) {
      this.radio.removeDialog(3);
      Radio774.clearTrackInfoTask(this.radio);
      // StreamInfo.empty() is compared by reference, so only that exact instance counts as no
      // info.
      if(streamInfo != null && streamInfo != StreamInfo.empty()) {
         String separator = System.getProperty("line.separator");
         // The song title goes two line breaks below the title, and only when it is non-empty.
         if(streamInfo.getSongTitle().length() > 0) {
            radio.trackInfoTitle = (new StringBuilder()).append(item.getTitle()).append(separator).append(separator).append(streamInfo.getSongTitle()).toString();
         } else {
            radio.trackInfoTitle = item.getTitle();
         }

         String status;
         // Any nonzero status reads as online; only 0 reads as offline.
         if(streamInfo.getStatus() != 0) {
            status = "Status: online";
         } else {
            status = "Status: offline";
         }

         // Example: status 1, 12 current, 9 unique, 40 peak, 100 max, bitrate 128 gives Status:
         // online, Current Listeners: 12 (9 unique), Peak Listeners: 40, Max Listeners: 100,
         // Bitrate: 128, one per line.
         radio.trackInfoShoutcast = (new StringBuilder())
                 .append(status)
                 .append(separator)
                 .append("Current Listeners: ")
                 .append(streamInfo.getCurrentListeners())
                 .append(" (")
                 .append(streamInfo.getUniqueListeners())
                 .append(" unique)")
                 .append(separator)
                 .append("Peak Listeners: ")
                 .append(streamInfo.getPeakListeners())
                 .append(separator)
                 .append("Max Listeners: ")
                 .append(streamInfo.getMaxListeners())
                 .append(separator)
                 .append("Bitrate: ")
                 .append(streamInfo.getBitrate())
                 .toString();
      } else {
         radio.trackInfoTitle = item.getTitle();
         radio.trackInfoShoutcast = "";
      }

      radio.trackInfoArtist = "";
      radio.trackInfoAlbum = "";
      radio.trackInfoYear = "";
      radio.trackInfoDescription = item.getDescription();
      Radio774.prepareTrackInfoView(this.radio);
      // The flag and the reset both come after the fields and view are prepared and before dialog
      // 2 is shown.
      this.radio.showingTrackInfo = true;
      Radio774.resetTrackInfoState(this.radio);
      this.radio.showDialog(2);
   }
}
