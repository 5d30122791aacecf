/*
 * Broadcast receiver holding a Radio742 reference; its onReceive only copies that reference into a
 * local, changing no state.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio742$AudioCacheServiceReceiver extends BroadcastReceiver {

	Radio742 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		Radio742 radio742 = activity;

	}

}
