/*
 * Receiver type that keeps a field for a Radio731 activity; its onReceive returns without reading
 * the intent.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Audio cache service interface section

public class Radio731$AudioCacheServiceReceiver extends BroadcastReceiver 
{
    Radio731 radio;

    @Override
    public void onReceive(Context context, Intent intent)
    {
    }
}
