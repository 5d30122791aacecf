/*
 * Broadcast receiver for the cache service; on each broadcast it reads its activity field and
 * calls Radio774.isCacheEnabled, which returns false.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio774$AudioCacheServiceReceiver extends BroadcastReceiver {
	Radio774 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		Radio774 act = activity;
		Radio774.isCacheEnabled();
	}
}
