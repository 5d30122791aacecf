package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

/**
 * Cancelling Radio781's loading dialog cancels both playlist tasks, then closes the activity.
 */
final class LoadingCancelListener implements DialogInterface.OnCancelListener
{
	LoadingCancelListener(final Radio781 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		this.radio.cancelPlaylistLoader();
		this.radio.cancelPlaylistExpander();
		this.radio.finish();
	}

	private final Radio781 radio;
}
