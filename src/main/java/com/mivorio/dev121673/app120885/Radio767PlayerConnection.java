/*
 * Tracks the player service binding. On connect it stores the service, updates now-playing and
 * reconciles the screen's playlist with the service's. It then resyncs cache state and registers
 * cache callbacks. On disconnect it only clears the connected flag.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio767PlayerConnection
    implements ServiceConnection
{
    final Radio767 radio;

    Radio767PlayerConnection(Radio767 radio)
    {
        this.radio = radio;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        radio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        radio.serviceConnected = true;
        radio.updateNowPlaying();
        // A service found paused on connect shows the paused state.
        if(radio.audioService != null && radio.audioService.getState() == PlayerState.Paused)
            radio.startProgressTicker();
        // Reconciliation needs both a local playlist and the service.
        if(radio.playlist != null && radio.audioService != null)
        {
            Playlist playlist = radio.audioService.getPlaylist();
            // A service with no playlist, or an empty one, is given this screen's playlist, and
            // the playback mode is taken from the syncCacheData result.
            if(playlist == null || playlist.size() == 0)
            {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refreshPlaylist();
                radio.audioService.setPlaybackMode(radio.syncCacheData());
            } else
            if(radio.playlist.matches(playlist))
            {
                // For a matching playlist, the screen adopts the service's instance so both share
                // one object, and the adapter is pointed at it. A non-matching service playlist is
                // left alone.
                radio.playlist = playlist;
                radio.audioService.refreshPlaylist();
                radio.audioService.setPlaybackMode(radio.syncCacheData());
                radio.syncCacheData();
                PlaylistAdapter playlistadapter = (PlaylistAdapter)radio.getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            radio.syncCacheData();
        }
        // Runs whether or not a playlist was reconciled.
        radio.registerCacheCallbacks();
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        // audioService keeps its reference after disconnect; only serviceConnected is cleared.
        radio.serviceConnected = false;
    }
}
