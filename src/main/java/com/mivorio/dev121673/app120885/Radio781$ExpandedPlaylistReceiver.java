/*
 * Finishes the playlist expansion that Radio781.expandPlaylist starts. On PLAYLIST_EXPANDED it
 * adopts the parcelled playlist, reapplies the stored shuffle and repeat modes, attaches it to the
 * audio service, fills the list and starts PlaylistSaver to write it to Radio781_playlist.json. On
 * ERROR it only removes the loading dialog. Every outcome clears playlistExpanderStarted, which
 * onCreate and onStart check before starting a new load.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio781$ExpandedPlaylistReceiver extends BroadcastReceiver
{
	final Radio781 activity;
    
    public Radio781$ExpandedPlaylistReceiver(Radio781 audiomain)
    {
        super();
        activity = audiomain;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(s))
        {
            // flag is computed before the playlist field is replaced: it is true when the service
            // has no playlist or one matching the old playlist, and only then is the service
            // switched to the new list at the end.
            boolean flag = false;
            if(activity.audioService != null)
            {
                Playlist playlist = activity.audioService.getPlaylist();
                if(playlist == null || playlist.matches(activity.playlist))
                    flag = true;
            }
            // The modes are read from preferences first because the parcelled playlist carries its
            // own, which are overwritten a few steps later.
            RepeatMode repeatmode = activity.getRepeatMode();
            PlaylistMode playlistmode = activity.getPlaylistMode();
            Playlist playlist1 = (Playlist)intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
            if(playlist1 != null)
            {
                // A playlist whose owner is another class's name is not adopted; the loader is
                // started again instead, with a maximum age of 86400000 ms (one day), or 0 while
                // track info is showing, and the dialog and flag are cleared before returning.
                if(!activity.getClass().getName().equals(playlist1.getOwner()))
                {
                    Intent intent1 = new Intent(activity, PlaylistLoader.class);
                    intent1.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio781_playlist.json");
                    long l = 0L;
                    if(!activity.showingTrackInfo)
                        l = 86400000L;
                    intent1.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", l);
                    activity.playlistLoaderStarted = true;
                    activity.startService(intent1);
                    activity.removeDialog(1);
                    activity.playlistExpanderStarted = false;
                    return;
                }
                // The new list replaces the screen's field before attachPlaylistToService runs,
                // because that method compares the service's list with this field.
                activity.playlist = playlist1;
                activity.playlist.setRepeatMode(repeatmode);
                activity.playlist.setPlaylistMode(playlistmode);
                activity.attachPlaylistToService(activity.playlist);
                activity.populateList(activity.getListView());
                activity.updateShuffleIndicator(activity.getPlaylistMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());
                Intent intent2 = new Intent(activity, PlaylistSaver.class);
                intent2.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", activity.playlist);
                intent2.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio781_playlist.json");
                // playlistSaverStarted stays true until SavedPlaylistReceiver receives the saver's
                // success or error broadcast.
                activity.playlistSaverStarted = true;
                activity.startService(intent2);
                if(flag)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshPlaylist();
                }
            }
            // A missing playlist extra also reaches this point, so dialog 1, the loading dialog,
            // is removed and the flag cleared on that path too.
            activity.removeDialog(1);
            activity.playlistExpanderStarted = false;
        } else
        if("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(s))
        {
            activity.removeDialog(1);
            activity.playlistExpanderStarted = false;
        }
    }
}
