/*
 * Keeps the cache service reference on AudioService in step with the binding. On connect it
 * unwraps the ServiceBinder and sets bound; on disconnect it clears both.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection4 implements ServiceConnection {

	final AudioService service;

	AudioServiceConnection4(AudioService service) {
		this.service = service;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder binder) {
		service.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
		service.bound = true;
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		service.bound = false;
		service.cacheService = null;
	}
}
