/*
 * When the playback service binds, stores it, refreshes the playback display and brings the
 * screen's playlist and the service's playlist into line. An empty service receives the screen's
 * list. A matching service list replaces the screen's list and the adapter's list. A list that
 * does not match is left alone on both sides. Disconnection only clears serviceBound.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio754PlaybackConnection implements ServiceConnection
{
  Radio754PlaybackConnection(Radio754 parent)
  {
    this.radio = parent;
  }

  final Radio754 radio;


  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    this.radio.audioService = (AudioService) ((ServiceBinder) service).getService();
    this.radio.serviceBound = true;

    this.radio.refreshPlayback();

    //check service state
    if (this.radio.audioService != null)
    {
      // Only the Paused state stops the progress update here.
      if (this.radio.audioService.getState() == PlayerState.Paused)
      {
        Radio754.stopProgressUpdate(this.radio);
      }
    }

    // services playlist update
    if (this.radio.playlist != null)
    {
      if (this.radio.audioService != null)
      {
        Playlist sList = this.radio.audioService.getPlaylist();
        // A null or zero-length service list counts as empty, so the screen's list is handed to
        // the service and the playback mode is applied.
        if (sList == null || sList.size() == 0)
        {
          // service list empty so send UI list to service
          this.radio.audioService.setPlaylist(this.radio.playlist);

          this.radio.audioService.refreshPlaylist();
          this.radio.audioService.setPlaybackMode(Radio754.getServiceKey());
        }
        else
        {
          // Check services playlist a match
          if (this.radio.playlist.matches(sList))
          {
            // services list is the same!
            this.radio.playlist = sList;
            this.radio.audioService.refreshPlaylist();

            this.radio.audioService.setPlaybackMode(Radio754.getServiceKey());
            Radio754.getServiceKey();

            PlaylistAdapter adapter = (PlaylistAdapter) this.radio.getListAdapter();
            if (adapter != null)
            {
              adapter.setPlaylist(sList);
            }
          }
        }

        Radio754.getServiceKey();
      }
    }

    // update help text
    Radio754.showPlaylistHelpText(this.radio);
  }


  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    this.radio.serviceBound = false;
  }
}
