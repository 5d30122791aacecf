/*
 * Connects a Radio768 screen to the audio service once it binds. On connect it stores the service,
 * sets serviceBound, updates the now-playing display, and restores the paused UI. It then gives
 * the service the screen's playlist if the service has none, or adopts the service's copy when the
 * two match, and finishes with finishServiceConnect. A disconnect only clears serviceBound.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RadioServiceConnection2 implements ServiceConnection {
    private final Radio768 radio;

    RadioServiceConnection2(Radio768 radio) {
        this.radio = radio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        radio.audioService = (AudioService) ((ServiceBinder) service).getService();
        radio.serviceBound = true;
        radio.updateNowPlaying();
        if (radio.audioService != null && radio.audioService.getState() == PlayerState.Paused) {
            Radio768.resumePlaybackUi(radio);
        }
        if (radio.playlist != null && radio.audioService != null) {
            Playlist p = radio.audioService.getPlaylist();
            // A null or empty service playlist takes the screen's. A different non-empty one is
            // left untouched, so a playlist already loaded in the service is not overwritten.
            if (p == null || p.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refreshPlaylist();
                radio.audioService.setPlaybackMode(Radio768.getDefaultPlaybackMode());
            } else if (radio.playlist.matches(p)) {
                // The service's instance replaces the screen's, and the adapter is pointed at it
                // so both share one object.
                radio.playlist = p;
                radio.audioService.refreshPlaylist();
                radio.audioService.setPlaybackMode(Radio768.getDefaultPlaybackMode());
                Radio768.getDefaultPlaybackMode();
                PlaylistAdapter pa = (PlaylistAdapter) radio.getListAdapter();
                if (pa != null) {
                    pa.setPlaylist(p);
                }
            }
            Radio768.getDefaultPlaybackMode();
        }
        Radio768.finishServiceConnect(radio);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        radio.serviceBound = false;
    }
}
