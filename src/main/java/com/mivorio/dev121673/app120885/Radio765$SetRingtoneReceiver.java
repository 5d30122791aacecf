/*
 * Listens for the ringtone service's result broadcasts, which Radio765 registers in onStart. On
 * success it reads the chosen item, the ringtone type and the file path from the extras; the error
 * action takes no step.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

public class Radio765$SetRingtoneReceiver
    extends BroadcastReceiver
{
    final Radio765 activity;

    public Radio765$SetRingtoneReceiver(Radio765 activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action) == true)
        {
            // The results are read but not acted on
            AudioItem audioItem = intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
            int ringtoneType = intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
            // The type falls back to the standard ringtone type when absent, and the path key
            // carries no package prefix, so the sender must use exactly this key.
            String ringtonePath = intent.getStringExtra("RINGTONE_FILE");
        }
        else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action) == true)
        {

        }
    }
}
