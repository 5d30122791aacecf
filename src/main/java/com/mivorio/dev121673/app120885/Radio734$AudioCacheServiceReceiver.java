/*
 * Receives audio cache broadcasts for Radio734 and ignores each one; its radio field is not
 * assigned here.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio734$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Radio734 radio;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Cache broadcasts need no handling here.
	}
}
