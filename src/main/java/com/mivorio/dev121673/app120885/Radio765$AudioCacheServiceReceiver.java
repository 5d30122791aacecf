/*
 * Receives audio cache broadcasts and only calls Radio765.cacheEventsEnabled, which returns false,
 * so no cache event changes the activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio765$AudioCacheServiceReceiver
	extends BroadcastReceiver
{
	Radio765 activity;

	public Radio765$AudioCacheServiceReceiver()
	{
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Radio765 activity = this.activity;
		Radio765.cacheEventsEnabled();
	}
}
