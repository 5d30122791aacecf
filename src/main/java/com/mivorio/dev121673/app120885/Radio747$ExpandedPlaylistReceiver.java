/*
 * Handles PlaylistExpander's result broadcasts for a Radio747 activity. When the expanded
 * playlist's owner is the activity's class, it becomes the activity's playlist. It keeps the
 * repeat and shuffle modes in force, is matched up with the service, is shown in the list and is
 * saved through PlaylistSaver. Any other owner starts a new PlaylistLoader run instead. Every
 * outcome clears playlistExpanderStarted and removes the progress dialog that expandPlaylist
 * showed.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio747$ExpandedPlaylistReceiver extends BroadcastReceiver {
    final Radio747 radio;

    public Radio747$ExpandedPlaylistReceiver(Radio747 radio)
    {
        this.radio = radio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action))
        {
            // This decision must be made before radio.playlist is replaced, because it compares
            // the service's playlist with the old one. It is true when the service has no playlist
            // or holds a matching one.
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
            // The modes are read from preferences before the swap, so the incoming playlist takes
            // the user's current modes rather than its own.
            RepeatMode repeatMode = radio.getRepeatMode();
            PlaylistMode playlistMode = radio.getPlaylistMode();

            Playlist expandedPlaylist = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
            if(expandedPlaylist != null)
            {
                // A playlist owned by another class sends the activity back to PlaylistLoader; the
                // progress dialog is removed and the expander flag cleared, as the expansion is over.
                if(!radio.getClass().getName().equals(expandedPlaylist.getOwner()))
                {
                    // Play list owner is different, reload with current class
                    Intent intent2 = new Intent(radio, PlaylistLoader.class);

                    intent2.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
                            "Radio747_playlist.json");
                    // One day is 24*60*60*1000 = 86,400,000 ms. It becomes 0 while the track info
                    // dialog is shown.
                    long age = 24*60*60*1000l;
                    if(radio.showingTrackInfo)
                        age = 0l;
                    intent2.putExtra(
                            "com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
                            age);

                    radio.playlistLoaderStarted = true;

                    radio.startService(intent2);
                    radio.removeDialog(Radio747.DIALOG_SHOW_PROGRESS);
                    radio.playlistExpanderStarted = false;

                    return;
                }
                // From here the adopted playlist is synced, shown and saved in the same order
                // LoadedPlaylistReceiver uses.
                radio.playlist = expandedPlaylist;

                radio.playlist.setRepeatMode(repeatMode);
                radio.playlist.setPlaylistMode(playlistMode);

                radio.syncServicePlaylist(radio.playlist);

                // Rebuild the list
                radio.setupListView(radio.getListView());
                radio.updateShuffleIndicator(radio.getPlaylistMode());
                radio.updateRepeatIndicator(radio.getRepeatMode());

                // Save updated playlist
                radio.savePlaylist();

                // The service is given the new playlist again only when it held none or a matching
                // one before the swap.
                if(playServiceUpdated)
                {
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.refreshPlaylist();
                }
            }
            // Reached both with a null playlist extra and after a successful adoption, so the
            // dialog never outlives the broadcast.
            radio.removeDialog(Radio747.DIALOG_SHOW_PROGRESS);
            radio.playlistExpanderStarted = false;
        }
        else if("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action))
        {
            // An expansion error only ends the wait. The list keeps whatever playlist it had.
            radio.removeDialog(Radio747.DIALOG_SHOW_PROGRESS);
            radio.playlistExpanderStarted = false;
        }
    }
}
