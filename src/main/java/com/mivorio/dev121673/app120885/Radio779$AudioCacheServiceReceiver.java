/*
 * A broadcast receiver whose onReceive does nothing, so any intent delivered to it has no effect.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio779$AudioCacheServiceReceiver extends BroadcastReceiver {

	Radio779 radio;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Cache broadcasts are not handled
	}
}
