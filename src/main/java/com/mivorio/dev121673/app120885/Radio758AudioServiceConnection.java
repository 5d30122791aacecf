/*
 * On connect, stores the audio service, marks it connected, updates progress and starts the time
 * blink when playback is paused. It then reconciles playlists and refreshes the audio state. A
 * non-empty service playlist that matches the screen's is adopted by the screen. A null or empty
 * one gets the screen's playlist pushed into it, and a non-matching non-empty one is left alone.
 * Disconnect only clears serviceConnected.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio758AudioServiceConnection implements ServiceConnection {
    final Radio758 radio;

    Radio758AudioServiceConnection(Radio758 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // The binder must be a ServiceBinder; any other binder throws ClassCastException here.
        radio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        radio.serviceConnected = true;
        radio.updateProgress();
        if(radio.audioService != null && radio.audioService.getState() == PlayerState.Paused)
            radio.startTimeBlink();
        if(radio.playlist != null && radio.audioService != null) {
            Playlist playlist1 = radio.audioService.getPlaylist();
            if(playlist1 != null && playlist1.size() != 0)
            {
                if(radio.playlist.matches(playlist1))
                {
                    // Adopting the service's instance makes the screen, the adapter and the player
                    // share one playlist object.
                    radio.playlist = playlist1;
                    radio.audioService.refreshPlaylist();
                    AudioService audioservice = radio.audioService;
                    Radio758 radio1 = radio;
                    PlaybackMode i = Radio758.getCurrentIndex();
                    audioservice.setPlaybackMode(i);
                    radio1 = radio;
                    Radio758.getCurrentIndex();
                    PlaylistAdapter playlistadapter = (PlaylistAdapter)radio.getListAdapter();
                    if(playlistadapter != null)
                    {
                        playlistadapter.setPlaylist(playlist1);
                    }
                }
            } else
            {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refreshPlaylist();
                AudioService audioservice1 = radio.audioService;
                Radio758 radio2 = radio;
                PlaybackMode k = Radio758.getCurrentIndex();
                audioservice1.setPlaybackMode(k);
            }
            Radio758 radio3 = radio;
            Radio758.getCurrentIndex();
        }
        Radio758.refreshAudioState(radio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        radio.serviceConnected = false;
    }
}
