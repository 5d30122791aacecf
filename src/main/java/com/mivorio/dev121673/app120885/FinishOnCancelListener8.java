/*
 * When its dialog is cancelled, stops Radio743's playlist loader and playlist expander, then
 * finishes the activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class FinishOnCancelListener8
	implements DialogInterface.OnCancelListener
{
	FinishOnCancelListener8(Radio743 radio) {
		this.radio = radio;
	}
	final Radio743 radio;

	public final void onCancel(DialogInterface dialog)
	{
		radio.stopPlaylistLoader();
		radio.stopPlaylistExpander();
		radio.finish();
	}
}
