/*
 * Connects a Radio765 screen to the audio service and reconciles the two playlists. On connect it
 * stores the service, marks it bound and refreshes the playback UI, starting the time blink when
 * playback is paused. It then gives the screen's playlist to a service that has none, or adopts
 * the service's copy when the two match. Finally it starts a cache sync so cache states follow the
 * player.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection2 implements ServiceConnection {
    final Radio765 radio;

    AudioServiceConnection2(Radio765 radio765) {
        radio = radio765;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        radio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        radio.serviceBound = true;
        radio.refreshPlaybackUi();
        if(radio.audioService != null && radio.audioService.getState() == PlayerState.Paused)
            radio.startTimeBlink();
        if(radio.playlist != null && radio.audioService != null) {
            Playlist playlist1 = radio.audioService.getPlaylist();
            // A missing or empty service playlist is seeded with ours, reloaded, and given the
            // playback mode.
            if(playlist1 == null || playlist1.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refreshPlaylist();
                radio.audioService.setPlaybackMode(Radio765.getCurrentIndex());
            } else
            if(radio.playlist.matches(playlist1)) {
                radio.playlist = playlist1;
                radio.audioService.refreshPlaylist();
                radio.audioService.setPlaybackMode(Radio765.getCurrentIndex());
                Radio765.getCurrentIndex();
                PlaylistAdapter playlistadapter = (PlaylistAdapter)radio.getListAdapter();
                if(playlistadapter != null) {
                    playlistadapter.setPlaylist(playlist1);
                }
            }
            Radio765.getCurrentIndex();
        }
        radio.startCacheSync();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        // Only the flag is cleared here; audioService keeps its last reference.
        radio.serviceBound = false;
    }
}
