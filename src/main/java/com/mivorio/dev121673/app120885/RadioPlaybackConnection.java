/*
 * Connects Radio729 to the playback service once binding completes. It stores the service, updates
 * the playback views and restores a paused session, then settles which playlist both sides use. An
 * empty service takes the activity's list, while a service holding a matching list gives that
 * instance to the activity and its adapter. onPlaybackServiceBound is called last.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RadioPlaybackConnection implements ServiceConnection {
    private final Radio729 radio;

    RadioPlaybackConnection(Radio729 radio) {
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
            if (serviceList == null || serviceList.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refreshPlaylist();
                radio.audioService.setPlaybackMode(Radio729.getSelectedPosition());
            } else {
                // A service list from another source is left alone, and the activity keeps its own
                // list and adapter contents.
                if (radio.playlist.matches(serviceList)) {
                    radio.playlist = serviceList;
                    radio.audioService.refreshPlaylist();
                    radio.audioService.setPlaybackMode(Radio729.getSelectedPosition());
                    Radio729.getSelectedPosition();
                    PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(serviceList);
                    }
                }
            }
            Radio729.getSelectedPosition();
        }
        radio.onPlaybackServiceBound();
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        radio.serviceBound = false;
    }
}
