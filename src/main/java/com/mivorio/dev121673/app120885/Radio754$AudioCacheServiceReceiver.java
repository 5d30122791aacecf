/*
 * Broadcast receiver that, on any intent it gets, calls Radio754's static cache switch, which
 * always returns false.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio754$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Radio754 radio;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Radio754.isAudioCacheEnabled();
	}
}
