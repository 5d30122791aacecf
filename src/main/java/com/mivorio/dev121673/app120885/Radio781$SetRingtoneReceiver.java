/*
 * Listens for SetRingtoneService's RINGTONE_SET and ERROR broadcasts on behalf of Radio781, which
 * registers it in onStart, unregisters it in onStop, and starts the service from setAsRingtone.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio781$SetRingtoneReceiver extends BroadcastReceiver
{
	final Radio781 activity;
    
    public Radio781$SetRingtoneReceiver(Radio781 audiomain)
    {
        super();
        activity = audiomain;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(s))
        {
            // A RINGTONE_SET broadcast carries the audio item, the ringtone type (1, 2 or 4, as
            // setAsRingtone sends them, with 1 when absent) and the file.
            intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
            intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", 1);
            intent.getStringExtra("RINGTONE_FILE");
        } else
        {
            "com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(s);
        }
    }
}
