/*
 * Handles PlaylistLoader's result broadcasts for a Radio747 activity. A loaded playlist owned by
 * the activity's class is adopted, with the current modes, service sync, list rebuild and save,
 * just as after an expansion. A playlist owned by another class, or a PLAYLIST_NOT_LOADED result,
 * hands over to expandPlaylist, so loader and expander can pass the work back and forth. Every
 * outcome clears playlistLoaderStarted.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio747$LoadedPlaylistReceiver extends BroadcastReceiver {
    final Radio747 radio;

    public Radio747$LoadedPlaylistReceiver(Radio747 radio)
    {
        this.radio = radio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action))
        {
            // Decided against the old playlist before it is replaced. True when the service holds
            // no playlist or a matching one.
            boolean playServiceUpdated = false;
            if(radio.audioService != null)
            {
                Playlist servicePlaylist = radio.audioService.getPlaylist();
                if(servicePlaylist == null || servicePlaylist.matches(radio.playlist))
                {
                    // Playlists match, update service playlist after the merge
                    playServiceUpdated = true;
                }
            }
            RepeatMode repeatMode = radio.getRepeatMode();
            PlaylistMode playlistMode = radio.getPlaylistMode();

            Playlist loadedPlaylist = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
            if(loadedPlaylist != null)
            {
                if(!radio.getClass().getName().equals(loadedPlaylist.getOwner()))
                {
                    // Expand loaded playlist
                    radio.playlistLoaderStarted = false;
                    radio.expandPlaylist();
                    return;
                }
                radio.playlist = loadedPlaylist;

                radio.playlist.setRepeatMode(repeatMode);
                radio.playlist.setPlaylistMode(playlistMode);

                radio.syncServicePlaylist(radio.playlist);

                // Rebuild the list
                radio.setupListView(radio.getListView());
                radio.updateShuffleIndicator(radio.getPlaylistMode());
                radio.updateRepeatIndicator(radio.getRepeatMode());

                // Save updated playlist
                radio.savePlaylist();

                if(playServiceUpdated)
                {
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.refreshPlaylist();
                }
            }
            // Also cleared when the playlist extra is null, which leaves the old playlist in
            // place.
            radio.playlistLoaderStarted = false;
        }
        else if("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action))
        {
            // When nothing was loaded, the playlist is built from the resource arrays by
            // expansion.
            radio.playlistLoaderStarted = false;
            radio.expandPlaylist();
        }
        else if("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action))
        {
            radio.playlistLoaderStarted = false;
        }
    }
}
