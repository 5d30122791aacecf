/*
 * Connects the Radio756 activity to the playback service. On connect it stores the service, marks
 * it bound and updates the progress display, and it starts the progress ticker when the service is
 * paused. It gives the activity's playlist to a service with none, or takes over the service's
 * playlist when the two match. A different non-empty service playlist is left alone. Disconnect
 * only clears the bound flag.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackConnection implements ServiceConnection {
    final Radio756 radio;
    
    PlaybackConnection(Radio756 radio) {
        super();
        this.radio = radio;
        return;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        radio.audioService = (AudioService) ( (ServiceBinder) service ).getService();
        radio.serviceBound = true;
        radio.updateProgress();
        if ( radio.audioService != null && radio.audioService.getState() == PlayerState.Paused ) {
            radio.startProgressTicker();
        }
        if ( this.radio.playlist != null && this.radio.audioService != null ) {
            Playlist serviceList = radio.audioService.getPlaylist();
            if ( serviceList == null || serviceList.size() == 0 ) {
                // the service has nothing queued yet, hand it our playlist
                radio.audioService.setPlaylist( radio.playlist );
                radio.audioService.refreshPlaylist();
                radio.audioService.setPlaybackMode( Radio756.getPlaybackMode() );
            } else if ( radio.playlist.matches( serviceList ) ) {
                // adopt the playlist the service is already using
                this.radio.playlist = serviceList;
                radio.audioService.refreshPlaylist();
                radio.audioService.setPlaybackMode( Radio756.getPlaybackMode() );
                Radio756.getPlaybackMode();
                // The adapter may not exist yet, so it is repointed at the service's playlist only
                // when present.
                PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                if ( adapter != null ) {
                    adapter.setPlaylist( serviceList );
                }
            }
            Radio756.getPlaybackMode();
        }
        // Runs on every connect, including when there is no playlist or the two playlists differ.
        radio.startCacheRefresh();
    }

    public final void onServiceDisconnected(ComponentName name) {
        radio.serviceBound = false;
    }
}
