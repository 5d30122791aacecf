/*
 * Cancelling the dialog stops both the playlist loading and the playlist expanding work, then
 * calls finish on the radio.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ExitOnCancelListener implements DialogInterface.OnCancelListener {
	
	final Radio762 radio;
	
	ExitOnCancelListener(final Radio762 radio) {
		this.radio = radio;
	}

	@Override
	public final void onCancel(DialogInterface d) {
		radio.cancelPlaylistLoader();
		radio.cancelPlaylistExpander();
		radio.finish();
	}
}
