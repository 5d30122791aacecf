/*
 * Listens for the results of SetRingtoneService, which Radio758.setRingtone starts. RINGTONE_SET
 * reads the audio item, ringtone type and file extras without acting on them, and ERROR is
 * ignored, so neither result changes the activity or shows anything.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receiver for ringtone set confirmations.
public class Radio758$SetRingtoneReceiver extends BroadcastReceiver
{
	final Radio758 activity;
	
	public Radio758$SetRingtoneReceiver(Radio758 activity)
	{
		this.activity = activity;
	}

	@Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action))
        {
    		intent.getParcelableExtra
    		(
    			"com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM"
			);
    		// The ringtone type defaults to 1 when it is missing; the RINGTONE_FILE key below has
    		// no package prefix, unlike the other two keys.
    		intent.getIntExtra
    		(
    			"com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE",
    			1
    		);
    		intent.getStringExtra
    		(
    			"RINGTONE_FILE"
			);
        }
    	else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action))
    	{
    		// Errors are ignored.
    	}
    }
}
