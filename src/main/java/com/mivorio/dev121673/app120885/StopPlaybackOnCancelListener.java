/*
 * Cancelling the dialog cancels the Radio780 screen's playlist loader and playlist expander, then
 * finishes the activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class StopPlaybackOnCancelListener implements DialogInterface.OnCancelListener
{
	StopPlaybackOnCancelListener(final Radio780 radio)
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
	
	private final Radio780 radio;
}
