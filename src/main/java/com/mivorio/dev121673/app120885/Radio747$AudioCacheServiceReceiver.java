/*
 * Broadcast receiver that holds a Radio747 reference. For each broadcast it receives, it reads
 * that field and calls Radio747.isCacheEnabled, which returns false.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio747$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio747 radio;

    @Override
    public void onReceive(Context context, Intent intent) {
        Radio747 activity = this.radio;
        Radio747.isCacheEnabled();
    }
}
