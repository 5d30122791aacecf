/*
 * On dialog cancel, stops any playlist load and playlist expansion first, then finishes the
 * activity, so cancelling this dialog leaves the screen.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio734FinishOnCancelListener implements DialogInterface.OnCancelListener
{
	final Radio734 radio;

	Radio734FinishOnCancelListener( final Radio734 radio )
	{
		this.radio = radio;
	}

	@Override
	public final void onCancel( final DialogInterface dialog )
	{
		this.radio.cancelPlaylistLoad();
		this.radio.cancelPlaylistExpand();
		this.radio.finish();
	}
}
