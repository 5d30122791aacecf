/*
 * Removes dialog 3 and shows a long error toast; no track-info field or the task is touched.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class TrackInfoErrorRunnableAlt implements Runnable {
	
	final Radio764 radio;

	TrackInfoErrorRunnableAlt(final Radio764 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		// remove the wait dialog
		radio.removeDialog(3);	

		Toast.makeText(radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
	}
}
