/*
 * On dialog cancel, interrupts the Radio781 track-info task, clears it, ends its loading state and
 * removes dialog 3; with no task it does nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelTaskOnCancelListenerAlt2 implements DialogInterface.OnCancelListener
{
	CancelTaskOnCancelListenerAlt2(Radio781 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		if (this.radio.trackInfoTask != null)
		{
			this.radio.trackInfoTask.cancel(true);
			this.radio.clearTrackInfoTask();
			this.radio.endTrackInfoLoading();
			this.radio.removeDialog(3);
		}
	}
	
	private final Radio781 radio;
}
