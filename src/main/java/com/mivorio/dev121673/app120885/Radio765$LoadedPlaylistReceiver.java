package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles the result of reading the saved playlist file: loaded, not found, or error.
 */
public class Radio765$LoadedPlaylistReceiver
    extends BroadcastReceiver
{
    final Radio765 activity;

    public Radio765$LoadedPlaylistReceiver(Radio765 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action) == true)
        {
            // See if the service should be given the new playlist
            boolean resume = false;
            if (activity.audioService != null && (activity.audioService.getPlaylist() == null
                    || activity.audioService.getPlaylist().matches(activity.playlist) == true))
            {
                resume = true;
            }

            // Preserve the current playlist modes so we can still use them
            RepeatMode mode = activity.getRepeatMode();
            PlaylistMode playlistMode = activity.getPlaylistMode();

            // Get the playlist so we can tell the service to play from it
            Playlist playlist = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
            if (playlist != null)
            {
                if (activity.getClass().getName().equals(playlist.getOwner()) == false)
                {
                    // The saved playlist belongs elsewhere, so build this one again
                    activity.playlistLoaderStarted = false;
                    activity.expandPlaylist();
                    return;
                }

                activity.playlist = playlist;

                // The stored preferences replace the modes that came with the loaded file.
                activity.playlist.setRepeatMode(mode);
                activity.playlist.setPlaylistMode(playlistMode);
                activity.syncServicePlaylist(activity.playlist);
                activity.populateList(activity.getListView());
                activity.updateModeIndicators();

                // Save the playlist in case we need it again
                activity.savePlaylist();

                // resume was decided against the playlist field as it was before this broadcast.
                if (resume == true)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshPlaylist();
                }
            }

            activity.playlistLoaderStarted = false;
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action) == true)
        {
            // A missing file falls back to building the playlist from resources.
            activity.playlistLoaderStarted = false;

            // Now try to create it
            activity.expandPlaylist();
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action) == true)
        {
            // An error only clears the flag. No fallback build is started.
            activity.playlistLoaderStarted = false;
        }
    }
}
