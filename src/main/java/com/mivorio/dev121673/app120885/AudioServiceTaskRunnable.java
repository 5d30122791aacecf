/*
 * Adapts an AudioService to Runnable, so running it simply calls the service's performTask.
 */
package com.mivorio.dev121673.app120885;

final class AudioServiceTaskRunnable implements Runnable
{
	private final AudioService service;

	AudioServiceTaskRunnable(AudioService service)
	{
		this.service = service;
	}

	@Override
	public final void run()
	{
		service.performTask();
	}
}
