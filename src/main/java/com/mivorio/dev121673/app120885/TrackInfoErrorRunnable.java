/*
 * Removes dialog 3 and shows a long toast saying no track info is available; the track-info fields
 * are not changed.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {
	
	final Radio762 radio;

	TrackInfoErrorRunnable(final Radio762 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		// remove the wait dialog
		radio.removeDialog(3);	

		Toast.makeText(radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
	}
}
