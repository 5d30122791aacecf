/*
 * Broadcast receiver tied to a Radio740 field; each broadcast only reads that field and calls
 * Radio740.cacheEventsEnabled(), which always returns false.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio740$AudioCacheServiceReceiver extends BroadcastReceiver {
	Radio740 activity;

	/** {@inheritDoc} */
	@Override
	public void onReceive(Context context, Intent intent) {
		Radio740 target = activity;
		Radio740.cacheEventsEnabled();
	}
}
