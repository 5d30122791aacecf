/*
 * Broadcast receiver that holds a Radio732 reference in a package-visible field; its onReceive
 * copies that reference into a local and returns.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio732$AudioCacheServiceReceiver extends BroadcastReceiver {
	Radio732 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		final Radio732 activity = this.activity;
	}
}
