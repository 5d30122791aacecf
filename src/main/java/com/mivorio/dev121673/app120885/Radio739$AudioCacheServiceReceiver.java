/*
 * Receiver that, on any broadcast, only calls Radio739's debug check and discards the result.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio739$AudioCacheServiceReceiver extends BroadcastReceiver {
	
	Radio739 radio;

	@Override
	public void onReceive(Context context, Intent intent) {
		Radio739.isDebugEnabled();
	}
}
