/*
 * Listens, from Radio731.onStart until onStop, for SetRingtoneService's RINGTONE_SET and ERROR
 * broadcasts on behalf of the Radio731 given to the constructor. On RINGTONE_SET it reads the
 * audio item, ringtone type and file name into locals; an ERROR broadcast matches an empty branch.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

// Set audio ringtone/notification section

public class Radio731$SetRingtoneReceiver extends BroadcastReceiver 
{
    final Radio731 radio;

    public Radio731$SetRingtoneReceiver(Radio731 radio)
    {
        this.radio = radio;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action))
        {
            AudioItem audioItem = 
                intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
        	
            // Defaults to RingtoneManager.TYPE_RINGTONE when the extra is absent.
            int ringtoneType = 
                intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);	            
            String ringtoneFile = intent.getStringExtra("RINGTONE_FILE");
        }
        else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action))
        {

        }
    }
}
