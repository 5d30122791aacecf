package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio770$AudioCacheServiceReceiver extends BroadcastReceiver {


	Radio770 activity;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Cache broadcasts need no handling in this activity
	}

}
