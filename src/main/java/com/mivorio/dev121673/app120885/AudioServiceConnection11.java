package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds to AudioService and reconciles its playlist with the one this activity shows.
 */
final class AudioServiceConnection11 implements ServiceConnection {

    private final Radio742 radio;

    AudioServiceConnection11(final Radio742 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {

        // Cast the IBinder and get the AudioService instance
        ServiceBinder binder = (ServiceBinder) service;
        // Assigned before the refresh calls so they see the bound service.
        radio.audioService = (AudioService) binder.getService();
        radio.serviceBound = true;

        radio.refreshPlayerState();

        if (radio.audioService != null) {
            if (radio.audioService.getState() == PlayerState.Paused) {
                radio.refreshPausedState();
            }
        }

        //  Make sure the audio service has the loaded playlist...

        if (radio.playlist != null && radio.audioService != null) {
            // An empty service takes this playlist; a matching one replaces the activity's
            // playlist and adapter contents. Both hand the playback mode to the service.
            Playlist servicePlaylist = radio.audioService.getPlaylist();
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refreshPlaylist();
                radio.audioService.setPlaybackMode(Radio742.currentIndex());
            } else if (radio.playlist.matches(servicePlaylist)) {
                //  Get the updated playlist from the service.

                radio.playlist = servicePlaylist;

                //  Set the next track...
                radio.audioService.refreshPlaylist();
                radio.audioService.setPlaybackMode(Radio742.currentIndex());
                Radio742.currentIndex();

                PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }

            Radio742.currentIndex();
        }

        // Runs on every connection, with or without a playlist.
        radio.refreshControls();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the bound flag changes; audioService keeps its reference.
        radio.serviceBound = false;
    }
}
