/*
 * A broadcast receiver whose onReceive only calls Radio760.isCacheReceiverEnabled, which returns
 * false, and changes no state.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio760$AudioCacheServiceReceiver extends BroadcastReceiver {
        Radio760 activity;
        
        @Override
        public void onReceive(Context context, Intent intent) {
            Radio760.isCacheReceiverEnabled();
        }
    }
