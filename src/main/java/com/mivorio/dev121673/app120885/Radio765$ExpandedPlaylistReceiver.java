package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the playlist built by PlaylistExpander, installs and saves it, then closes the loading
 * dialog.
 */
public class Radio765$ExpandedPlaylistReceiver
    extends BroadcastReceiver
{
    final Radio765 activity;

    public Radio765$ExpandedPlaylistReceiver(Radio765 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action) == true)
        {
            // See if the service should be given the new playlist
            boolean resume = false;
            // Decided against the previous playlist field, before it is replaced below.
            if (activity.audioService != null && (activity.audioService.getPlaylist() == null
                    || activity.audioService.getPlaylist().matches(activity.playlist) == true))
            {
                resume = true;
            }
            
            // Preserve the current playlist modes so we can still use them
            RepeatMode mode = activity.getRepeatMode();
            PlaylistMode playlistMode = activity.getPlaylistMode();

            // Get the playlist so we can tell the service to play from it
            Playlist playlist = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
            if (playlist != null)
            {
                // A playlist owned by another class goes back to the loader. The loading dialog
                // and playlistExpanderStarted are cleared before it returns early.
                if (activity.getClass().getName().equals(playlist.getOwner()) == false)
                {
                    Intent removeIntent = new Intent(activity, PlaylistLoader.class);
                    removeIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio765_playlist.json");

                    // 0 while track info is showing, otherwise one day (86,400,000 ms).
                    long maxAge = (activity.showingTrackInfo == true) ? 0 : 86400000L;
                    removeIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", maxAge);

                    activity.playlistLoaderStarted = true;
                    activity.startService(removeIntent);
                    activity.removeDialog(Radio765.DIALOG_PLAYLIST_LOAD);
                    activity.playlistExpanderStarted = false;
                    return;
                }

                activity.playlist = playlist;

                activity.playlist.setRepeatMode(mode);
                activity.playlist.setPlaylistMode(playlistMode);
                // Modes are applied before syncing, so the service receives the playlist with
                // them.
                activity.syncServicePlaylist(activity.playlist);
                activity.populateList(activity.getListView());
                activity.updateModeIndicators();

                // Save the playlist in case we need it again
                activity.savePlaylist();

                if (resume == true)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshPlaylist();
                }
            }

            activity.removeDialog(Radio765.DIALOG_PLAYLIST_LOAD);
            activity.playlistExpanderStarted = false;
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action) == true)
        {
            // On error only the dialog and the flag are cleared, and the list is left as it was.
            activity.removeDialog(Radio765.DIALOG_PLAYLIST_LOAD);
            activity.playlistExpanderStarted = false;
        }
    }
}
