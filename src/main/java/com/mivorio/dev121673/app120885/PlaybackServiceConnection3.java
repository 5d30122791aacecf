/*
 * Links a Radio734 activity to the audio service when binding completes and clears its bound flag
 * when the connection drops. On connect it stores the service, marks it bound, refreshes the
 * playback display and starts the time blink if the player is paused. It then reconciles
 * playlists: an absent or empty service playlist is seeded from the activity, while a matching
 * non-empty one replaces the activity's own.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection3 implements ServiceConnection {
    final Radio734 radio;

    PlaybackServiceConnection3(Radio734 aRadio) {
        radio = aRadio;
    }

    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder service) {
        // The binder must be a ServiceBinder, or this cast throws ClassCastException.
        radio.audioService = (AudioService) ((ServiceBinder) service).getService();
        radio.serviceBound = true;
        radio.refreshPlaybackUi();
        
        if (radio.audioService != null && radio.audioService.getState() == PlayerState.Paused)
            radio.startTimeBlink();

        if (radio.playlist != null && radio.audioService != null) {
            final Playlist serviceList = radio.audioService.getPlaylist();

            // Null and zero-size service playlists are handled alike. A non-empty service playlist
            // that does not match is left as it is, and the activity keeps its own.
            if (serviceList == null || serviceList.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refreshPlaylist();
                radio.audioService.setPlaybackMode(Radio734.getPlaybackRequest());

            } else if (radio.playlist.matches(serviceList)) {
                // A non-empty service playlist of the same source takes precedence: the activity
                // and its adapter switch to it.
                radio.playlist = serviceList;
                radio.audioService.refreshPlaylist();
                radio.audioService.setPlaybackMode(Radio734.getPlaybackRequest());
                Radio734.getPlaybackRequest();
                final PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(serviceList);
            }

            Radio734.getPlaybackRequest();
        }

        // The cache refresh starts on every connect, even when no playlist is set.
        radio.startCacheRefresh();
    }

    @Override
    public final  void onServiceDisconnected(final ComponentName componentName) {
        radio.serviceBound = false;
    }
}
