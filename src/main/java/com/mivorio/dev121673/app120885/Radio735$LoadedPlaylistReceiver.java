/*
 * Handles PlaylistLoader results for the Radio735 given to the constructor. A loaded playlist
 * owned by this activity class is adopted as ExpandedPlaylistReceiver adopts an expanded one:
 * stored repeat and shuffle modes reapplied, audio service synced, list rebound, playlist saved
 * again. A playlist with another owner, or a PLAYLIST_NOT_LOADED result, makes it build an empty
 * playlist stamped with this class as owner and start PlaylistExpander with the four track array
 * resources under the loading dialog. loaderStarted is cleared on every outcome, and
 * expanderStarted is set whenever the expander starts.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Radio735$LoadedPlaylistReceiver extends BroadcastReceiver {
    final Radio735 activity;

    public Radio735$LoadedPlaylistReceiver(Radio735 activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
            boolean wasPlaying = false;
            if (null != activity.audioService) {
                // Computed from the old activity.playlist before it is replaced: true when the
                // service has no playlist or its playlist matches the current one, false whenever
                // no service is bound.
                wasPlaying = null == activity.audioService.getPlaylist()
                        || activity.audioService.getPlaylist().matches(activity.playlist);
            }

            // The modes are read from SharedPreferences first, so the loaded playlist takes the
            // user's modes rather than the ones it was saved with.
            RepeatMode lastRepeatMode = activity.getRepeatMode();
            PlaylistMode lastPlaylistMode = activity.getPlaylistMode();
            Playlist loaded = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
            if (null != loaded) {
                // Make sure the playlist belongs to this activity
                // A playlist owned by another activity is not assigned; an empty owned playlist is
                // sent to the expander instead.
                if (!activity.getClass().getName().equals(loaded.getOwner())) {
                    Intent expand = new Intent(activity, PlaylistExpander.class);
                    // The template has path, load mode, modes and owner but no tracks;
                    // PlaylistExpander fills it from the arrays. An owner equal to this class name
                    // lets the expanded result pass the owner check in ExpandedPlaylistReceiver,
                    // where a foreign owner would start a load again.
                    Playlist chachedPlaylist = new PlaylistBuilder(activity)
                            .setPath("Radio735/radio_playlist_120885_121673_735")
                            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                            .setPlaylistMode(activity.getPlaylistMode())
                            .setRepeatMode(activity.getRepeatMode())
                            .setOwner(activity.getClass().getName())
                            .build();
                    // When the builder returns null no expander starts; a toast reports it and the
                    // list is rebound to whatever activity.playlist holds, which may be null.
                    if (null != chachedPlaylist) {
                        expand.putExtra(
                            "com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST",
                            chachedPlaylist
                        );
                        expand.putExtra(
                                "com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID",
                                R.array.Radio735_track_files
                        );
                        expand.putExtra(
                                "com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID",
                                R.array.Radio735_track_titles
                        );
                        expand.putExtra(
                                "com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID",
                                R.array.Radio735_track_descriptions
                        );
                        expand.putExtra(
                                "com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID",
                                R.array.Radio735_track_types
                        );
                        // expanderStarted is set here before loaderStarted is cleared below, so on
                        // this path the two flags are never both clear while a job is queued.
                        activity.expanderStarted = true;
                        activity.startService(expand);
                        // The loading dialog stays up until ExpandedPlaylistReceiver removes it on
                        // either result.
                        activity.showDialog(Radio735.DIALOG_LOADING);
                    } else {
                        // Can't expand the playlist
                        Toast.makeText(
                            activity,
                            "Unable to expand playlist.",
                            Toast.LENGTH_LONG
                        ).show();
                        activity.bindListAdapter(activity.getListView());
                    }
                    // The loader is done; expanderStarted covers the rebuild from here.
                    activity.loaderStarted = false;
                    return;
                }
                // From here the steps match ExpandedPlaylistReceiver; activity.playlist becomes
                // the loaded list before syncing, so syncWithServicePlaylist sees the same object
                // as field and argument.
                activity.playlist = loaded;
                // Keep the loop and shuffle modes
                activity.playlist.setRepeatMode(lastRepeatMode);
                activity.playlist.setPlaylistMode(lastPlaylistMode);
                activity.syncWithServicePlaylist(activity.playlist);
                activity.bindListAdapter(activity.getListView());
                activity.updateShuffleIndicator(activity.getPlaylistMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());
                
                // Save the loaded playlist
                Intent save = new Intent(activity, PlaylistSaver.class);
                save.putExtra(
                    "com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST",
                    activity.playlist
                );
                save.putExtra(
                    "com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME",
                    "Radio735_playlist.json"
                );
                // The re-save writes the list with the reapplied modes to Radio735_playlist.json;
                // SavedPlaylistReceiver clears saverStarted when it finishes.
                activity.saverStarted = true;
                activity.startService(save);

                // A service that was on the old list, or had none, is pointed at the new list and
                // refreshed.
                if (wasPlaying) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshPlaylist();
                }
            }
            // Also reached when the PLAYLIST extra is absent: the load is over either way, and
            // activity.playlist stays as it was.
            activity.loaderStarted = false;
        } else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
            // Nothing was loaded, so the flag is cleared and the playlist is rebuilt from
            // resources through PlaylistExpander, the same steps as the foreign-owner branch above
            // and resetPlaylist.
            activity.loaderStarted = false;
            Intent expand = new Intent(activity, PlaylistExpander.class);
            Playlist chachedPlaylist = new PlaylistBuilder(activity)
                    .setPath("Radio735/radio_playlist_120885_121673_735")
                    .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                    .setPlaylistMode(activity.getPlaylistMode())
                    .setRepeatMode(activity.getRepeatMode())
                    .setOwner(activity.getClass().getName())
                    .build();
            if (null != chachedPlaylist) {
                expand.putExtra(
                    "com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST",
                    chachedPlaylist
                );
                expand.putExtra(
                        "com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID",
                        R.array.Radio735_track_files
                );
                expand.putExtra(
                        "com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID",
                        R.array.Radio735_track_titles
                );
                expand.putExtra(
                        "com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID",
                        R.array.Radio735_track_descriptions
                );
                expand.putExtra(
                        "com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID",
                        R.array.Radio735_track_types
                );
                activity.expanderStarted = true;
                activity.startService(expand);
                activity.showDialog(Radio735.DIALOG_LOADING);
            } else {
                // Can't expand the playlist
                Toast.makeText(
                    activity,
                    "Unable to expand playlist.",
                    Toast.LENGTH_LONG
                ).show();
                // With no template to expand, the list is bound to the current playlist so the
                // screen still gets an adapter.
                activity.bindListAdapter(activity.getListView());
            }
        } else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
            // On a loader error only the flag is cleared: no expander and no dialog. A still-null
            // playlist is loaded again only by the next onCreate, or by onStart after an onStop
            // has re-registered this receiver.
            activity.loaderStarted = false;
        }
    }
}
