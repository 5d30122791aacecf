package com.mivorio.dev121673.app120885;

import android.view.View;

final class BlinkRunnable7 implements Runnable
{
	BlinkRunnable7(final Radio780 radio)
	{
		this.radio = radio;
	}

	// Toggles the visibility of the current time view on each run.
	@Override
	public final void run()
	{
		// While currentTimeView is null nothing happens, and unusedFlag does not flip.
		if (this.radio.currentTimeView != null)
		{
			if (this.radio.unusedFlag)
				this.radio.currentTimeView.setVisibility(View.VISIBLE);
			else
				this.radio.currentTimeView.setVisibility(View.INVISIBLE);
			
			this.radio.unusedFlag = !this.radio.unusedFlag;
		}
	}

	private final Radio780 radio;
}
