/*
 * Handles binding to the audio service: on connect it stores the service, refreshes the
 * now-playing display and any paused state, and reconciles playlists between activity and service.
 * If the service already holds a non-empty playlist matching the activity's, the activity adopts
 * the service's instance and passes it to the adapter. If the service has none or an empty one,
 * the activity's playlist is pushed to it. A non-empty service playlist that does not match is
 * left as it is.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio770AudioServiceConnection implements ServiceConnection {

    private final Radio770 radio;

    Radio770AudioServiceConnection(Radio770 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        radio.audioService = (AudioService) ((ServiceBinder) service).getService();
        radio.serviceConnected = true;
        radio.updateNowPlaying();
        if (radio.audioService != null) {
            if (radio.audioService.getState() == PlayerState.Paused) {
                Radio770.refreshPlaybackState(radio);
            }
        }
        if (radio.playlist != null && radio.audioService != null) {
            Playlist playlist = radio.audioService.getPlaylist();
            if (playlist != null && playlist.size() != 0) {
                if (radio.playlist.matches(playlist)) {
                    // Adopting the service's object leaves activity, adapter and service sharing
                    // one playlist instance.
                    radio.playlist = playlist;
                    radio.audioService.refreshPlaylist();
                    radio.audioService.setPlaybackMode(Radio770.getStartIndex());
                    Radio770.getStartIndex();
                    PlaylistAdapter hostAdapter = (PlaylistAdapter) radio.getListAdapter();
                    if (hostAdapter != null) {
                        hostAdapter.setPlaylist(playlist);
                    }
                }
            }
            else {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refreshPlaylist();
                radio.audioService.setPlaybackMode(Radio770.getStartIndex());
            }
            Radio770.getStartIndex();
        }
        Radio770.refreshAfterConnect(radio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Only the flag is cleared; audioService keeps its old reference.
        radio.serviceConnected = false;
    }
}
