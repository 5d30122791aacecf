/*
 * Handles a broadcast by calling Radio737.isCacheReceiverEnabled and changes no state of the
 * activity or of its views.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio737$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio737 radio;

    @Override
    public void onReceive(Context context, Intent intent) {
        Radio737.isCacheReceiverEnabled();
    }
}
