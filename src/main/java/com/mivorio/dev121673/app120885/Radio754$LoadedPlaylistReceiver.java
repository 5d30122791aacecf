/*
 * Takes the result of the playlist loader service for a Radio754 activity and decides the next
 * step. A loaded playlist owned by this activity's class is adopted as it is: it gets the modes
 * from preferences, is synced to the audio service, refreshes the list and is saved under
 * Radio754_playlist.json. A loaded playlist with another owner, or no saved playlist at all, leads
 * to a fresh playlist from the builder. That playlist is sent with the four track resource arrays
 * to the expander service, and loading dialog 1 shows until the expanded-playlist receiver
 * answers. Every outcome clears playlistLoaderStarted.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Radio754$LoadedPlaylistReceiver extends BroadcastReceiver
{
    final Radio754 radio;

    public Radio754$LoadedPlaylistReceiver(Radio754 radio)
    {
        this.radio = radio;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action))
        {
            boolean needSync;
            if (radio.audioService != null)
            {
                Playlist servicePlaylist = radio.audioService.getPlaylist();
                // Computed against the activity's current list before it is replaced. It is true
                // when the service has no playlist or one matching that list, and always false
                // without a service.
                needSync = servicePlaylist == null || servicePlaylist.matches(radio.playlist);
            }
            else
            {
                needSync = false;
            }

            RepeatMode repeatMode = radio.getRepeatMode();
            PlaylistMode playlistMode = radio.getPlaylistMode();

            Playlist newPlaylist = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
            // A PLAYLIST_LOADED broadcast without a playlist extra changes nothing except the
            // loader flag at the end.
            if (newPlaylist != null)
            {
                // Owner is compared by class name; the builder below stamps that same name, the
                // value the expanded-playlist receiver checks before adopting its result.
                if (!radio.getClass().getName().equals(newPlaylist.getOwner()))
                {
                    PlaylistBuilder builder = new PlaylistBuilder(radio);
                    // Only the path is given here; the tracks reach the expander as the resource
                    // array ids put on the intent.
                    Playlist expandedPlaylist = builder.setPath("Radio754/radio_playlist_120885_121673_754")
                            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                            .setPlaylistMode(radio.getPlaylistMode())
                            .setRepeatMode(radio.getRepeatMode())
                            .setOwner(radio.getClass().getName())
                            .build();
                    if (expandedPlaylist != null)
                    {
                        Intent expandPlaylistIntent = new Intent(radio, PlaylistExpander.class);
                        expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", expandedPlaylist);
                        expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio754_track_files);
                        expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio754_track_titles);
                        expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio754_track_descriptions);
                        expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio754_track_types);
                        // The flag is set before the service starts, so a configuration change in
                        // between saves the job as running.
                        radio.playlistExpanderStarted = true;
                        radio.startService(expandPlaylistIntent);

                        // Dialog 1 is the indeterminate loading dialog; the expanded-playlist
                        // receiver removes it on success or error.
                        radio.showDialog(1);
                    }
                    else
                    {
                        Toast.makeText(radio, "Unable to expand playlist.", Toast.LENGTH_LONG).show();

                        // Without a builder result, the loaded playlist is shown unchanged, with
                        // its own modes and no save.
                        radio.playlist = newPlaylist;
                        radio.setupList(radio.getListView());
                    }
                    // The loader flag is cleared before the early return because the loader job
                    // has ended; the expander flag now tracks the follow-up job.
                    radio.playlistLoaderStarted = false;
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
                        radio.audioService.setPlaylist(radio.playlist);
                        radio.audioService.refreshPlaylist();
                    }
                }
            }

            radio.playlistLoaderStarted = false;
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action))
        {
            // PLAYLIST_NOT_LOADED clears the flag first; the same build-and-expand path as above
            // follows.
            radio.playlistLoaderStarted = false;

            PlaylistBuilder builder = new PlaylistBuilder(radio);
            Playlist expandedPlaylist = builder.setPath("Radio754/radio_playlist_120885_121673_754")
                    .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                    .setPlaylistMode(radio.getPlaylistMode())
                    .setRepeatMode(radio.getRepeatMode())
                    .setOwner(radio.getClass().getName())
                    .build();
            if (expandedPlaylist != null)
            {
                Intent expandPlaylistIntent = new Intent(radio, PlaylistExpander.class);
                expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", expandedPlaylist);
                expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio754_track_files);
                expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio754_track_titles);
                expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio754_track_descriptions);
                expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio754_track_types);
                radio.playlistExpanderStarted = true;
                radio.startService(expandPlaylistIntent);

                radio.showDialog(1);
            }
            else
            {
                Toast.makeText(radio, "Unable to expand playlist.", Toast.LENGTH_LONG).show();

                // With nothing to expand, the list is set up with whatever playlist the activity
                // already holds, which may be null.
                radio.setupList(radio.getListView());
            }
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action))
        {
            // A loader error only clears the flag; the load path opens no dialog, so there is none
            // to remove.
            radio.playlistLoaderStarted = false;
        }
    }
}
