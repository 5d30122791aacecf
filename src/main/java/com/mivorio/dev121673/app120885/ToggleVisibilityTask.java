/*
 * Flips the Radio772 current time view between visible and invisible on each run, with dismissed
 * recording which state comes next. Nothing happens while the view is null.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class ToggleVisibilityTask implements Runnable {

	final Radio772 radio;

	ToggleVisibilityTask(Radio772 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		if (radio.currentTimeView != null) {
			if (radio.dismissed) {
				radio.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				radio.currentTimeView.setVisibility(View.INVISIBLE);
			}
			radio.dismissed = !radio.dismissed;
		}
	}
}
