/*
 * Connects Radio731 to the playback service once binding completes. It stores the service, updates
 * the playback views and restores a paused session, then settles which playlist both sides use. An
 * empty service takes the activity's list. A service that already holds a matching list gives that
 * list to the activity and to its adapter. onPlaybackServiceBound runs last, after the playlist is
 * settled.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio731PlaybackConnection implements ServiceConnection {
    private final Radio731 radio;

    Radio731PlaybackConnection(Radio731 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        radio.audioService = (AudioService) ((ServiceBinder) binder).getService();
        radio.serviceBound = true;
        radio.updatePlaybackUi();
        if (radio.audioService != null && radio.audioService.getState() == PlayerState.Paused) {
            radio.restorePausedPlayback();
        }
        if (radio.playlist != null && radio.audioService != null) {
            Playlist serviceList = radio.audioService.getPlaylist();
            // A null or zero-size service playlist counts as empty, so the activity's list is
            // handed over, refreshed and given the playback mode from the selected position.
            if (serviceList == null || serviceList.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refreshPlaylist();
                radio.audioService.setPlaybackMode(Radio731.getSelectedPosition());
            } else {
                // A playlist of the same source makes the activity share the service's instance and
                // show it in the adapter. Playlists of another source are left as they are.
                if (radio.playlist.matches(serviceList)) {
                    radio.playlist = serviceList;
                    radio.audioService.refreshPlaylist();
                    radio.audioService.setPlaybackMode(Radio731.getSelectedPosition());
                    Radio731.getSelectedPosition();
                    PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(serviceList);
                    }
                }
            }
            Radio731.getSelectedPosition();
        }
        radio.onPlaybackServiceBound();
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        radio.serviceBound = false;
    }
}
