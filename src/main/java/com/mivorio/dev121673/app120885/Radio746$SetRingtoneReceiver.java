/*
 * Listens for results from SetRingtoneService, which Radio746.setAsRingtone starts. On
 * RINGTONE_SET it reads three extras into locals: the returned audio item, the ringtone type
 * (TYPE_RINGTONE when absent) and the stored file string. Neither the success branch nor the error
 * branch changes activity state or shows anything.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

public class Radio746$SetRingtoneReceiver
    extends BroadcastReceiver {

    final Radio746 activity;

    public Radio746$SetRingtoneReceiver( Radio746 activity ) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive( Context context,
                           Intent intent ) {

        String action = intent.getAction();

        if ( "com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals( action ) ) {
            // Read the items passed back from the service
            AudioItem item= intent.getParcelableExtra( "com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM" );
            int ringtoneType= intent.getIntExtra( "com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE );
            String storedUri= intent.getStringExtra( "RINGTONE_FILE" );
        } else if ( "com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals( action ) ) {
        }
    }
}
