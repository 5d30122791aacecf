/*
 * Handles a cache broadcast by calling Radio769.isCacheEventHandled, which returns false, and
 * changes no activity state.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio769$AudioCacheServiceReceiver extends BroadcastReceiver {
	Radio769 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		Radio769 inst = activity;
		Radio769.isCacheEventHandled();
	}

}
