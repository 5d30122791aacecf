/*
 * Cancelling the dialog cancels the Radio779 screen's playlist load and expand work, then finishes
 * the activity, in that order.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ExitOnCancelListener2 implements DialogInterface.OnCancelListener
{
	ExitOnCancelListener2(final Radio779 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		this.radio.cancelPlaylistLoad();
		this.radio.cancelPlaylistExpand();
		this.radio.finish();
	}
	
	private final Radio779 radio;
}
