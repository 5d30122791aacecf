/*
 * Forwards each cache status change from the loader's service: it broadcasts the change first,
 * then passes it to the service's listener only when one is set.
 */
package com.mivorio.dev121673.app120885;

final class CacheLoadForwarder implements OnStatusListener
{
	CacheLoadForwarder(AudioCacheLoaderReceiver loader)
	{
		this.loader = loader;
	}
	
	final AudioCacheLoaderReceiver loader;

	public final void onStatusChanged(String filename, CacheState state)
	{
		loader.service.broadcastStatusChange(filename, state);
		// The listener is optional, so the null check lets a change be broadcast with no direct
		// listener.
		if (loader.service.listener != null)
		{
			loader.service.listener.onStatusChanged(filename, state);
		}
	}
}
