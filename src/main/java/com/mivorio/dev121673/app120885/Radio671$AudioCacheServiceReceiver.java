/*
 * Broadcast receiver whose onReceive reads the activity field and calls the activity's static
 * downloadsEnabled check, whatever intent arrives.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio671$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio671 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Radio671 owner = this.activity;
        Radio671.downloadsEnabled();
    }
}
