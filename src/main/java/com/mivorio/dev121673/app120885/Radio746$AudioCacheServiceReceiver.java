/*
 * Receiver whose onReceive changes no state: it copies the activity field into a local and calls
 * Radio746.isCacheUpdateEnabled, which returns false.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio746$AudioCacheServiceReceiver
    extends BroadcastReceiver {

    Radio746 activity;

    @Override
    public void onReceive( Context context,
                           Intent intent ) {

        Radio746 who= activity;
        Radio746.isCacheUpdateEnabled();
    }
}
