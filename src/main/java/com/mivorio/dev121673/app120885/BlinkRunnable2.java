/*
 * Makes the current-time view blink: each run shows or hides it according to blinkVisible and then
 * flips the flag, so runs alternate.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class BlinkRunnable2 implements Runnable {

	final Radio764 radio;

	BlinkRunnable2(final Radio764 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		// blink the blinky thing
		if (radio.currentTimeView != null) {
			if (radio.blinkVisible)
				radio.currentTimeView.setVisibility(View.VISIBLE);
			else
				radio.currentTimeView.setVisibility(View.INVISIBLE);
			// Flipped only when the view exists, so with a null view the blink phase stays the
			// same.
			radio.blinkVisible = !radio.blinkVisible;
		}
	}
}
