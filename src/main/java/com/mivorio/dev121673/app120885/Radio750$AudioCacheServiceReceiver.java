/*
 * On any broadcast it calls Radio750.isCacheBroadcastHandled, which always returns false, and
 * changes no state.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio750$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio750 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Radio750.isCacheBroadcastHandled();
    }
}
