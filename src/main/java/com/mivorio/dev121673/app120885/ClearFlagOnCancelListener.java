/*
 * Cancelling the dialog clears showingTrackInfo, the flag the info callbacks set just before
 * showing dialog 2.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ClearFlagOnCancelListener implements DialogInterface.OnCancelListener {

	final Radio772 radio;

	ClearFlagOnCancelListener(Radio772 radio) {
		this.radio = radio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		radio.showingTrackInfo = false;
	}
}
