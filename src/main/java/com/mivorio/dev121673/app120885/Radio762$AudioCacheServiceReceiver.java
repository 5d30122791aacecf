package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for cache broadcasts. onReceive only calls cacheEventsEnabled and changes no state.
 */
public class Radio762$AudioCacheServiceReceiver extends BroadcastReceiver
{
	// operation data
	Radio762 activity;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// cache broadcasts are not acted upon
		Radio762.cacheEventsEnabled();
	}
}
