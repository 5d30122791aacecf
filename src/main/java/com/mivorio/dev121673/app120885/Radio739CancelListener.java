/*
 * When its dialog is cancelled, cancels the playlist load and expand and then finishes the
 * activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio739CancelListener implements DialogInterface.OnCancelListener
{
	final Radio739 radio;

	Radio739CancelListener(final Radio739 radio)
	{
		this.radio = radio;
	}

	@Override
	public void onCancel( final DialogInterface dialog )
	{
		this.radio.cancelPlaylistLoad();
		this.radio.cancelPlaylistExpand();
		this.radio.finish();
	}
}
