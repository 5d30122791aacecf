/*
 * Receives PlaylistLoader results for a Radio746 instance. A loaded playlist owned by this
 * activity class is adopted the same way as an expanded one: saved modes applied, merged into the
 * audio service, shown in the list and saved. A playlist with another owner, or a not-loaded
 * result, clears playlistLoading and hands over to expandPlaylist, which builds the list from
 * resource arrays. An error only clears the flag.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio746$LoadedPlaylistReceiver
    extends BroadcastReceiver {

    final Radio746 activity;

    public Radio746$LoadedPlaylistReceiver( Radio746 activity ) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive( Context context,
                           Intent intent ) {

        String action = intent.getAction();

        if ( "com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals( action ) ) {
            // Computed against the playlist the activity held before this load, as in the expander
            // receiver.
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
            PlaylistMode currentPlaylistMode= activity.getPlaylistMode();

            Playlist loaded= intent.getParcelableExtra( "com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST" );
            if ( null != loaded ) {
                // The load is over; the expansion started here has its own flag.
                if ( !activity.getClass().getName().equals( loaded.getOwner() ) ) {
                    // Cleared before expandPlaylist, so once the expansion starts only
                    // playlistExpanding is raised.
                    activity.playlistLoading = false;
                    activity.expandPlaylist();
                    return;
                }
                activity.playlist = loaded;

                activity.playlist.setRepeatMode( currentRepeatMode );
                activity.playlist.setPlaylistMode( currentPlaylistMode );
                activity.mergePlaylist( activity.playlist );
                activity.setupList( activity.getListView() );
                activity.updateIcons();
                activity.savePlaylist();
                if ( replace ) {
                    activity.audioService.setPlaylist( activity.playlist );
                    activity.audioService.refreshPlaylist();
                }
            }
            activity.playlistLoading = false;
        } else if ( "com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals( action ) ) {
            // With nothing stored to load, the list is built from the resource arrays through
            // PlaylistExpander.
            activity.playlistLoading = false;
            activity.expandPlaylist();
        } else if ( "com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals( action ) ) {
            // An error leaves activity.playlist as it was, and no expansion is started.
            activity.playlistLoading = false;
        }
    }
}
