/*
 * Receives audio cache broadcasts for Radio743 and ignores them: onReceive reads the activity
 * field and changes nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio743$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Radio743 activity;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Cache broadcasts need no handling here.
		final Radio743 radio = activity;
	}
}
