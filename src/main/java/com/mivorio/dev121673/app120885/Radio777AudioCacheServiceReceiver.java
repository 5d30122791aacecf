/*
 * Broadcast receiver whose onReceive only calls Radio777.isOfflineEnabled and ignores the result,
 * so receiving changes nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio777AudioCacheServiceReceiver extends BroadcastReceiver {

    Radio777 radio;
    
   @Override
   public void onReceive(Context context, Intent intent) {
        Radio777.isOfflineEnabled();
    }
}
