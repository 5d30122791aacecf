/*
 * Clears showingTrackInfo when a dialog button is clicked; the result callbacks set it before
 * showDialog(2).
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	
	final Radio762 radio;
	
	DismissClickListener(final Radio762 radio) {
		this.radio = radio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		radio.showingTrackInfo = false;
	}
}
