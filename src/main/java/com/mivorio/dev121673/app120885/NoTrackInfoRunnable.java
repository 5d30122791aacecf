package com.mivorio.dev121673.app120885;

import android.widget.Toast;

/**
 * Posted when Radio781's track info progress dialog shows with no item: closes it and says so.
 */
final class NoTrackInfoRunnable implements Runnable
{
	NoTrackInfoRunnable(final Radio781 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void run()
	{
		this.radio.removeDialog(3);
		Toast.makeText(this.radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
	}

	private final Radio781 radio;
}
