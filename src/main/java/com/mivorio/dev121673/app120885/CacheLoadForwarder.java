package com.mivorio.dev121673.app120885;

final class CacheLoadForwarder implements CacheListener
{
	CacheLoadForwarder(AudioCacheService.AudioCacheLoaderReceiver loader)
	{
		this.loader = loader;
	}
	
	final AudioCacheService.AudioCacheLoaderReceiver loader;

	/**
	 * Records the new state in the service before passing it on to the listener, which may be
	 * null.
	 */
	public final void onStatusChanged(String filename, CacheState state)
	{
		loader.service.updateState(filename, state);
		if (loader.service.listener != null)
		{
			loader.service.listener.onStatusChanged(filename, state);
		}
	}
}
