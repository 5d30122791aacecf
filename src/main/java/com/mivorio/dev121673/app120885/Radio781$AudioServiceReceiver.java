/*
 * Turns the audio service's broadcasts into updates of the Radio781 screen it was built for. State
 * changes switch the play and pause buttons, the seek bar, the current time and its ticker, then
 * redraw the list. Position changes move the seek bar, and text changes and errors rewrite the
 * track title. Radio781 registers this receiver in onStart and unregisters it in onStop, so it
 * only acts while the screen is started, and it reads and writes the screen's package-private
 * fields directly.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

public class Radio781$AudioServiceReceiver extends BroadcastReceiver
{
	/**
	 * Set once by the constructor; every branch below goes through this reference, so the screen
	 * fields it touches must stay package-private.
	 */
	final Radio781 activity;
    
    public Radio781$AudioServiceReceiver(Radio781 audiomain)
    {
        super();
        activity = audiomain;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The action picks the branch; the filter that onStart builds for this receiver admits
        // exactly the five actions tested below.
        String s = intent.getAction();
        if("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(s))
        {
            String s2 = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
            intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
            // valueOf throws unless the STATE extra is the exact name of a PlayerState constant,
            // so every STATE_CHANGED sender must include it; states other than the four handled
            // only fall through to the list redraw.
            switch(PlayerState.valueOf(s2))
            {
            case Playing: 
                activity.refreshPlaybackDisplay();
                activity.setPlayingButtons(true);
                // Playing, Preparing and Stopped stop the ticker that Paused starts and force the
                // current time visible (0 is View.VISIBLE), so the time is not left hidden by a
                // ticker stopped mid-blink.
                if(activity.positionTicker != null && activity.currentTimeView != null)
                {
                    activity.positionTicker.stop();
                    activity.currentTimeView.setVisibility(0);
                }
                break;
            case Preparing: 
                // The title view is looked up again here because onStop nulls trackTitleView, and
                // the text comes from the service, so nothing changes while it is unbound.
                if(activity.audioService != null)
                {
                	activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
                	if(activity.trackTitleView != null)
                		activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
                }
                activity.setPlayingButtons(true);
                if(activity.positionTicker != null && activity.currentTimeView != null)
                {
                    activity.positionTicker.stop();
                    activity.currentTimeView.setVisibility(0);
                }
                // A preparing track starts at zero, but the bar and label are reset only when the
                // bar is already known, that is after refreshPlaybackDisplay has found it.
                if(activity.seekBar != null)
                {
                	activity.seekBar.setProgress(0);
                	activity.setCurrentTime("0:00");
                }
                break;
            case Stopped: 
                // Stopped looks the bar up itself when the field is empty, so the reset works even
                // before any refresh; the time label is reset to 0:00 either way.
                if(activity.seekBar == null)
                    activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
                if(activity.seekBar != null)
                	activity.seekBar.setProgress(0);
                activity.setCurrentTime("0:00");
                activity.setPlayingButtons(false);
                if(activity.positionTicker != null && activity.currentTimeView != null)
                {
                    activity.positionTicker.stop();
                    activity.currentTimeView.setVisibility(0);
                }
                break;
            // Paused only starts the ticker; it keeps running until a later Playing, Preparing or
            // Stopped broadcast stops it.
            case Paused: 
                activity.setPlayingButtons(false);
                if(activity.positionTicker != null)
                    activity.positionTicker.start();
                break;
            default:
            	break;
            }
            // Every state change, handled or not, ends with the rows being rebuilt from the
            // adapter so they reflect the new state.
            BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
            if(baseadapter != null)
            	baseadapter.notifyDataSetChanged();
        } else
        if("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(s))
        {
            // Position updates are dropped while seekBar is null, which it is from onStop until
            // refreshPlaybackDisplay runs again; a missing extra counts as 0, in the same units as
            // the bar's maximum, the service duration.
            if(activity.seekBar != null)
            {
                int i = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
                activity.seekBar.setProgress(i);
                activity.setCurrentTime(TimeFormatter.format(i));
            }
        } else
        if("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(s))
        {
            if(activity.seekBar != null)
            {
            	String s1 = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
                // An empty or missing text falls back to the service's own text, or to the
                // no_track string when no service is bound; the else pairs with the inner if.
                if(s1 == null || s1.length() == 0)
                    if(activity.audioService != null)
                        s1 = activity.audioService.getNowPlayingText();
                    else
                    	s1 = activity.getString(R.string.no_track);
                activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
                if(activity.trackTitleView != null)
                	activity.trackTitleView.setText(s1);
            }
        } else
        if("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(s))
        {
        } else
        if("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(s) && activity.audioService != null)
        {
        	// Errors only rewrite the title, and only while the service is bound, showing whatever
        	// now-playing text the service holds at that point.
        	activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
        	if(activity.trackTitleView != null)
        		activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
        }
    }
}
