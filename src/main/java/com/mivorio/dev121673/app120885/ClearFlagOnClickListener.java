/*
 * Any dialog button clears showingTrackInfo, the flag the info callbacks set just before showing
 * dialog 2.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ClearFlagOnClickListener implements DialogInterface.OnClickListener {

	final Radio772 radio;

	ClearFlagOnClickListener(Radio772 radio) {
		this.radio = radio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		radio.showingTrackInfo = false;
	}
}
