package com.mivorio.dev121673.app120885;

import android.view.View;

/**
 * Applies blinkVisible then flips it, so successive runs alternate shown and hidden.
 */
final class BlinkRunnable2 implements Runnable {

	final Radio764 radio;

	BlinkRunnable2(final Radio764 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		// blink the blinky thing
		if (radio.blinkView != null) {
			if (radio.blinkVisible)
				radio.blinkView.setVisibility(View.VISIBLE);
			else
				radio.blinkView.setVisibility(View.INVISIBLE);
			radio.blinkVisible = !radio.blinkVisible;
		}
	}
}
