/*
 * Receives broadcasts and calls Radio780.handlesCacheEvents, which returns false, so receiving one
 * changes no activity state.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio780$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Radio780 activity;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Radio780.handlesCacheEvents();
	}
}
