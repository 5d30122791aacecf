/*
 * Listens for the ringtone service's result broadcasts that setAsRingtone leads to. On
 * RINGTONE_SET it reads the item, ringtone type and file extras, and on ERROR it does nothing, so
 * neither result changes the activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

public class Radio778$SetRingtoneReceiver extends BroadcastReceiver
{
	/**
	 * Set once by the constructor that onStart uses before registering this receiver.
	 */
	final Radio778 activity;

    public Radio778$SetRingtoneReceiver(final Radio778 activity) {
		super();
		this.activity = activity;
	}

	@Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if( "com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action) ) {
			intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
			// TYPE_RINGTONE is the value when the broadcast carries no type extra.
			intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
			intent.getStringExtra("RINGTONE_FILE");
        }
		else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
