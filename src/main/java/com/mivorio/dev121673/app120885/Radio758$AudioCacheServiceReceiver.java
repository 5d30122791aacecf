/*
 * Broadcast receiver that holds a Radio758 reference; onReceive only copies that reference into a
 * local and changes no state.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receives audio cache service broadcasts.
public class Radio758$AudioCacheServiceReceiver extends BroadcastReceiver
{
    Radio758 activity;

    public Radio758$AudioCacheServiceReceiver()
	{
	}

	@Override
    public void onReceive(Context context, Intent intent)
    {
		Radio758 activity = this.activity;
    }
}
