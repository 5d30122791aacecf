/*
 * Broadcast receiver whose onReceive only calls the static Radio766.isCacheTrackingEnabled check,
 * which returns false, and changes no state.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio766$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio766 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Radio766.isCacheTrackingEnabled();
    }

}
