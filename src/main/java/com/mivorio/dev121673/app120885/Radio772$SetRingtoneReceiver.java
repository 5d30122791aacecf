/*
 * Listens for the outcome of SetRingtoneService, which Radio772.setAsRingtone starts: on success
 * it reads the audio item, ringtone type and file name from the result, and on error it does
 * nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

public class Radio772$SetRingtoneReceiver extends BroadcastReceiver 
{

	final Radio772 radio;

	public Radio772$SetRingtoneReceiver(Radio772 radio)
	{
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
        final String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) 
        {
            AudioItem item = intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
            // The type defaults to RingtoneManager.TYPE_RINGTONE when the result carries no type
            // extra.
            int ringtoneType = intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
            String ringtoneFile = intent.getStringExtra("RINGTONE_FILE");
        }
        else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action)) 
        {
        }
	}
}
