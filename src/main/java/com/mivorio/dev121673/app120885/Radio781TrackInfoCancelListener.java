package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

/**
 * Cancelling Radio781's track info dialog clears showingTrackInfo, as the OK button does.
 */
final class Radio781TrackInfoCancelListener implements DialogInterface.OnCancelListener
{
	Radio781TrackInfoCancelListener(final Radio781 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		this.radio.showingTrackInfo = false;
	}

	private final Radio781 radio;
}
