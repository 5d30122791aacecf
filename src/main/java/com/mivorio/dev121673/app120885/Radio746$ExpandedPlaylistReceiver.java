/*
 * Receives PlaylistExpander results for a Radio746 instance. An expanded playlist owned by this
 * activity class becomes activity.playlist. It takes the saved repeat and shuffle modes, is merged
 * into the audio service, shown in the list, reflected in the mode icons and saved to disk. An
 * expanded playlist with another owner starts PlaylistLoader again instead. Every path clears
 * playlistExpanding and removes PROGRESS_DIALOG, both of which expandPlaylist set up.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio746$ExpandedPlaylistReceiver
    extends BroadcastReceiver {

    final Radio746 activity;

    public Radio746$ExpandedPlaylistReceiver( Radio746 activity ) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive( Context context,
                           Intent intent ) {

        String action = intent.getAction();

        if ( "com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals( action ) ) {
            // This is decided before activity.playlist is replaced, so matches compares the
            // service playlist with the old one. mergePlaylist later tests the new one, so the two
            // checks can disagree.
            boolean replace= false;
            if ( null != activity.audioService ) {
                // Replace the service playlist if it has none or holds a matching one                                    
                if ( null == activity.audioService.getPlaylist()
                     || activity.audioService.getPlaylist().matches( activity.playlist ) ) {

                    replace= true;
                }                    
            }
                    
            // Keep the saved shuffle and repeat modes                                                                       
            RepeatMode currentRepeatMode= activity.getRepeatMode();
            // Both modes are read before the playlist is replaced, because getRepeatMode and
            // getPlaylistMode can fall back to activity.playlist.
            PlaylistMode currentPlaylistMode= activity.getPlaylistMode();

            Playlist expanded= intent.getParcelableExtra( "com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST" );
            // A missing PLAYLIST extra skips adoption but still clears the flag and the dialog
            // below.
            if ( null != expanded ) {
                // A playlist owned by something else goes back through PlaylistLoader. The
                // expansion is over, so the progress dialog is removed and playlistExpanding is
                // cleared before returning.
                if ( !activity.getClass().getName().equals( expanded.getOwner() ) ) {
                    Intent loader = new Intent( activity, PlaylistLoader.class );
                    loader.putExtra( "com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
                                     "Radio746_playlist.json" );
                    // Refresh if more than 24 hours old or track info is showing                                     
                    long age = 86400000L;
                    // With track info showing, the max age is zero, so no stored copy counts as
                    // fresh enough.
                    if ( activity.showingTrackInfo ) {
                        age = 0L;
                    }
                    loader.putExtra( "com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
                                     age );
                    // playlistLoading is raised before the loader starts, so onStart and a
                    // recreation see a load in flight and do not start another.
                    activity.playlistLoading = true;
                    activity.startService( loader );
                    activity.removeDialog( Radio746.PROGRESS_DIALOG );
                    activity.playlistExpanding = false;
                    return;
                } 
                // Order matters here. The modes go on first, then mergePlaylist hands the playlist
                // to the service, setupList rebinds the adapter, and savePlaylist writes the list
                // to the same file the loader reads.
                activity.playlist = expanded;

                activity.playlist.setRepeatMode( currentRepeatMode );
                activity.playlist.setPlaylistMode( currentPlaylistMode );
                activity.mergePlaylist( activity.playlist );
                activity.setupList( activity.getListView() );
                activity.updateIcons();
                activity.savePlaylist();
                // replace being true means the service had no playlist or one matching the old
                // list. The service is then given the new list, even if mergePlaylist returned
                // early.
                if ( replace ) {
                    activity.audioService.setPlaylist( activity.playlist );
                    activity.audioService.refreshPlaylist();
                }
            }
            activity.removeDialog( Radio746.PROGRESS_DIALOG );
            activity.playlistExpanding = false;
        } else if ( "com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals( action ) ) {
            activity.removeDialog( Radio746.PROGRESS_DIALOG );
            activity.playlistExpanding = false;
        }
    }
}
