/*
 * A broadcast receiver for the Radio733 screen whose onReceive ignores every intent, so receiving
 * one changes no state.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio733$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio733 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // cache broadcasts are ignored
    }
}
