/*
 * Receives a broadcast and only copies the activity field into a local, so a delivery changes no
 * UI or state.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio744$AudioCacheServiceReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Radio744 radio744 = activity;
	}

	Radio744 activity;
}
