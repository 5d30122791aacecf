package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

/**
 * The OK button of Radio781's track info dialog clears showingTrackInfo.
 */
final class TrackInfoOkListener implements DialogInterface.OnClickListener
{
	TrackInfoOkListener(final Radio781 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		this.radio.showingTrackInfo = false;
	}

	private final Radio781 radio;
}
