/*
 * Radio773 version: removes dialog 3, then shows a long toast saying track info for the selected
 * item could not be fetched.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class UnableInfoToastTask773 implements Runnable {

	final Radio773 radio;

	UnableInfoToastTask773(Radio773 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		radio.removeDialog(3);
		Toast.makeText(radio, "Unable to get track info for that item.", Toast.LENGTH_LONG)
				.show();
	}
}
