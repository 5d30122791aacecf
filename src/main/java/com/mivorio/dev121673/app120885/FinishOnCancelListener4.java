/*
 * Cancelling the dialog stops any playlist load and any playlist expansion on Radio772, then
 * finishes the activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class FinishOnCancelListener4 implements DialogInterface.OnCancelListener {

	final Radio772 radio;

	FinishOnCancelListener4(Radio772 radio) {
		this.radio = radio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		radio.cancelPlaylistLoad();
		radio.cancelPlaylistExpand();
		radio.finish();
	}
}
