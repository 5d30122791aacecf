/*
 * Broadcast receiver holding a Radio741 owner reference; onReceive copies that reference to a
 * local and does nothing else.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio741$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio741 owner;
    
	@Override
	public void onReceive(Context context, final Intent intent) {
    	
    	Radio741 that = this.owner;
	}
}
