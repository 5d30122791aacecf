package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Intent receiver for broadcasts from <code>AudioCacheService</code>
 * 
 * @see AudioCacheService
 * 
 */
public class Radio778$AudioCacheServiceReceiver extends BroadcastReceiver 
{
	Radio778 activity;

	/**
	 * All broadcasts are accepted and ignored, whatever their action or extras.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Cache broadcasts need no handling in this activity
	}
}
