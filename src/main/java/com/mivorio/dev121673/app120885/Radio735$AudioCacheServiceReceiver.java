/*
 * Receives broadcasts for a Radio735 whose reference sits in a package-visible field that no
 * constructor sets; onReceive copies that reference and calls Radio735.isCachingEnabled, which
 * returns false.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver for AudioCacheService status messages.
 */
public class Radio735$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio735 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Radio735 activity = this.activity;
        Radio735.isCachingEnabled();
    }
}
