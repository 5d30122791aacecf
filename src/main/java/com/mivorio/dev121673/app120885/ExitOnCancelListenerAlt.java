/*
 * On dialog cancel it cancels playlist loading and expansion first, and only then calls finish on
 * the radio.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ExitOnCancelListenerAlt implements DialogInterface.OnCancelListener {
	
	final Radio764 radio;
	
	ExitOnCancelListenerAlt(final Radio764 radio) {
		this.radio = radio;
	}

	@Override
	public final void onCancel(DialogInterface d) {
		radio.cancelPlaylistLoad();
		radio.cancelPlaylistExpand();
		radio.finish();
	}
}
