/*
 * Broadcast receiver that keeps a reference to the activity. Its onReceive body is empty, so every
 * intent delivered to it is ignored.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio756$AudioCacheServiceReceiver extends BroadcastReceiver {
	Radio756 activity;

	@Override
	public void onReceive(Context context, Intent intent) { }
}
