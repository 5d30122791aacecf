/*
 * Broadcast receiver whose onReceive reads the activity field and calls
 * Radio775.handlesCacheEvents, which returns false, and does nothing else.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio775$AudioCacheServiceReceiver
    extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Radio775 radio775 = activity;
        Radio775.handlesCacheEvents();
    }

    Radio775 activity;
}
