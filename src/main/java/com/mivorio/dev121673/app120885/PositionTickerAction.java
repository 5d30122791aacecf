package com.mivorio.dev121673.app120885;

import android.view.View;

/**
 * Radio781's blink: each run shows or hides the current time view by turns. The DelayedAction
 * that wraps it repeats it while playback is paused.
 */
final class PositionTickerAction implements Runnable
{
	PositionTickerAction(final Radio781 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void run()
	{
		if (this.radio.currentTimeView != null)
		{
			this.radio.currentTimeView.setVisibility(this.radio.blinkVisible ? View.VISIBLE : View.INVISIBLE);
			this.radio.blinkVisible = !this.radio.blinkVisible;
		}
	}

	private final Radio781 radio;
}
