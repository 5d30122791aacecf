/*
 * Receiver whose only action on any broadcast is a call to Radio751.isCacheEnabled, which returns
 * false.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio751$AudioCacheServiceReceiver
	extends BroadcastReceiver
{
	Radio751 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		Radio751.isCacheEnabled();
	}
}
