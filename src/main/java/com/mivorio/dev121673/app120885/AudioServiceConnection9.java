/*
 * Links Radio732 to the audio service. On connect it stores the service instance, sets
 * serviceBound, refreshes playback and starts the time blink if the player is paused. It then
 * reconciles the activity's playlist with the service's and starts the cache refresh. On
 * disconnect it only clears serviceBound.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection9 implements ServiceConnection
{
    final Radio732 radio;
    
    AudioServiceConnection9(final Radio732 radio)
    {
        this.radio = radio;
    }
    
    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder service)
    {
        // Bound to the audio service; get its instance from the binder.
        final ServiceBinder binder = (ServiceBinder)service;
        radio.audioService = (AudioService)binder.getService();
        radio.serviceBound = true;
        
        radio.refreshPlayback();
        // Only a paused service starts the time blink.
        if(radio.audioService != null && radio.audioService.getState() == PlayerState.Paused)
            radio.startTimeBlink();
        
        // Update UI state to media status.
        if(radio.playlist != null && radio.audioService != null)
        {
            final Playlist newPlaylist = radio.audioService.getPlaylist();
            // A service playlist that is null or empty counts as none, so the activity's own
            // playlist is pushed into the service instead.
            if(newPlaylist != null && newPlaylist.size() != 0)
            {
                // When the service already holds a matching playlist, the activity adopts the
                // service's object so both share one instance; a non-matching one is left
                // untouched.
                if(radio.playlist.matches(newPlaylist))
                {
                    radio.playlist = newPlaylist;
                    radio.audioService.refreshPlaylist();
                    radio.audioService.setPlaybackMode(Radio732.getPlaybackMode());
                    Radio732.getPlaybackMode();
                    final PlaylistAdapter playlistAdapter = (PlaylistAdapter)radio.getListAdapter();
                    if(playlistAdapter != null)
                        playlistAdapter.setPlaylist(newPlaylist);
                }
            }
            else
            {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refreshPlaylist();
                radio.audioService.setPlaybackMode(Radio732.getPlaybackMode());
            }
            
            Radio732.getPlaybackMode();
        }
        
        // This call is unconditional, so it runs even when the activity has no playlist.
        radio.startCacheRefresh();
    }
    
    @Override
    public final void onServiceDisconnected(final ComponentName className)
    {
        radio.serviceBound = false;
    }
}
