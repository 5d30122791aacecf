/*
 * Clears showingTrackInfo when the dialog is cancelled; the result callbacks set this flag before
 * showDialog(2).
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {
	
	final Radio762 radio;
	
	DismissCancelListener(final Radio762 radio) {
		this.radio = radio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		radio.showingTrackInfo = false;
	}
}
