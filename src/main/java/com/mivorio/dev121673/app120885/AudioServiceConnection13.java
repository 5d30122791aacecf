/*
 * Links a Radio752 activity to the audio playback service. When the service connects, it stores
 * the service, refreshes the player display and starts the time blink if the player is paused. It
 * then reconciles the activity's playlist with the service's playlist and finally starts the cache
 * refresh. Disconnecting only clears serviceBound; audioService keeps its last value.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Service connection that will be called when new connections occur.
 */
final class AudioServiceConnection13 implements ServiceConnection
{
    final Radio752    activity;

    AudioServiceConnection13(Radio752 activity)
    {
        super();
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName className, IBinder iService)
    {
        // The binder must be a ServiceBinder, or the cast throws ClassCastException. Both fields
        // are set before refreshPlayerState runs.
        activity.audioService = (AudioService) ((ServiceBinder) iService).getService();
        activity.serviceBound = true;
        activity.refreshPlayerState();

        // The null check guards against getService having returned null, which would otherwise
        // fail on getState.
        boolean paused = activity.audioService != null && activity.audioService.getState() == PlayerState.Paused;

        // the time blink starts only when the service reports PlayerState.Paused.
        if (paused)
            activity.startTimeBlink();

        if (activity.playlist != null && activity.audioService != null)
        {
            Playlist playlist = activity.audioService.getPlaylist();

            // A non-empty service playlist wins when it matches ours. A missing or empty
            // one is replaced by the activity's playlist.
            if (playlist != null && playlist.size() != 0)
            {
                // When the playlists do not match, nothing changes: the service keeps its own list
                // and the adapter keeps the activity's list.
                if (activity.playlist.matches(playlist))
                {
                    activity.playlist = playlist;
                    activity.audioService.refreshPlaylist();
                    activity.audioService.setPlaybackMode(Radio752.getPlaybackMode());
                    Radio752.getPlaybackMode();
                    PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                    if (adapter != null)
                        adapter.setPlaylist(playlist);
                }
            }
            else
            {
                // setPlaylist comes before refreshPlaylist, so the refresh acts on the activity's
                // list, and the playback mode is applied afterwards.
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refreshPlaylist();
                activity.audioService.setPlaybackMode(Radio752.getPlaybackMode());
            }

            Radio752.getPlaybackMode();
        }

        // Runs on every connection, whether or not a playlist was reconciled or the activity had a
        // playlist at all.
        activity.startCacheRefresh();
    }

    public final void onServiceDisconnected(ComponentName name)
    {
        activity.serviceBound = false;
    }
}
