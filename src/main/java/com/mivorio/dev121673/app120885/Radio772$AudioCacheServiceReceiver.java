/*
 * Broadcast receiver whose handler, for any intent it gets, only queries the static
 * Radio772.isCacheEnabled check and keeps no state.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio772$AudioCacheServiceReceiver extends BroadcastReceiver 
{

	Radio772 radio;

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Radio772.isCacheEnabled();
	}
}
