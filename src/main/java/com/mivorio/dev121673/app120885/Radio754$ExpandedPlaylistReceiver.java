/*
 * Takes the result of the playlist expander service for a Radio754 activity. A playlist owned by
 * this activity's class becomes the activity's list: it gets the stored repeat and shuffle modes,
 * is synced to the audio service, is shown, and is handed to the saver under
 * Radio754_playlist.json. A playlist with another owner restarts the loader instead. Success,
 * foreign owner and error all close loading dialog 1 and clear playlistExpanderStarted, which the
 * code that started the expander set.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio754$ExpandedPlaylistReceiver extends BroadcastReceiver
{
    final Radio754 radio;

    public Radio754$ExpandedPlaylistReceiver(Radio754 radio)
    {
        this.radio = radio;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action))
        {
            boolean needSync;
            if (radio.audioService != null)
            {
                Playlist servicePlaylist = radio.audioService.getPlaylist();
                // needSync is taken before the activity's playlist is replaced. It is true when
                // the service has no playlist or holds one matching the old list, so the service
                // follows the activity only when it was not holding a different list.
                needSync = servicePlaylist == null || servicePlaylist.matches(radio.playlist);
            }
            else
            {
                needSync = false;
            }

            // The modes are read from preferences first, so the new playlist keeps the user's
            // choices rather than whatever it arrived with.
            RepeatMode repeatMode = radio.getRepeatMode();
            PlaylistMode playlistMode = radio.getPlaylistMode();

            Playlist newPlaylist = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
            if (newPlaylist != null)
            {
                if (!radio.getClass().getName().equals(newPlaylist.getOwner()))
                {
                    Intent getPlaylistIntent = new Intent(radio, PlaylistLoader.class);
                    getPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio754_playlist.json");
                    // The max age is zero when track info is shown; otherwise it is 86400000 ms,
                    // which is 24 hours.
                    long max_age_milliseconds = radio.showingTrackInfo ? 0 : 86400000L;
                    getPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
								max_age_milliseconds);
                    radio.playlistLoaderStarted = true;
                    radio.startService(getPlaylistIntent);
                    radio.removeDialog(1);
                    radio.playlistExpanderStarted = false;
                    return;
                }
                else
                {
                    radio.playlist = newPlaylist;
                    radio.playlist.setRepeatMode(repeatMode);
                    radio.playlist.setPlaylistMode(playlistMode);

                    radio.syncServicePlaylist(radio.playlist);

                    radio.setupList(radio.getListView());

                    radio.updateShuffleIndicator(radio.getPlaylistMode());
                    radio.updateRepeatIndicator(radio.getRepeatMode());

                    Intent saveIntent = new Intent(radio, PlaylistSaver.class);
                    saveIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", radio.playlist);
                    saveIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio754_playlist.json");
                    radio.playlistSaverStarted = true;
                    radio.startService(saveIntent);

                    if (needSync)
                    {
                        // needSync can only be true when audioService was non-null above.
                        radio.audioService.setPlaylist(radio.playlist);
                        radio.audioService.refreshPlaylist();
                    }
                }
            }

            radio.removeDialog(1);

            radio.playlistExpanderStarted = false;
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action))
        {
            radio.removeDialog(1);

            radio.playlistExpanderStarted = false;
        }
    }
}
