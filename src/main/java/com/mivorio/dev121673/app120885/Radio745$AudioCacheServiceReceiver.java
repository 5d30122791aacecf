package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receives audio cache broadcasts; nothing is updated for them
class AudioCacheServiceReceiver extends BroadcastReceiver {
	/**
	 * onReceive copies this into a local and does nothing further.
	 */
	Radio745 activity;
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	Radio745 activity = this.activity;
    }
}
