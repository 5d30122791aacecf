/*
 * When its dialog is cancelled, cancels the radio's info task with interruption allowed, clears
 * the prepared track info and removes the DIALOG_METADATA dialog; without a task, it does nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio735CancelTaskListener implements DialogInterface.OnCancelListener
{
	final Radio735 radio;

	Radio735CancelTaskListener( final Radio735 radio )
	{
		this.radio = radio;
	}

	@Override
	public final void onCancel( final DialogInterface dialog )
	{
		if( this.radio.infoTask != null )
		{
			this.radio.infoTask.cancel( true );

			this.radio.prepareTrackInfo();
			this.radio.resetTrackInfo();
			this.radio.removeDialog( Radio735.DIALOG_METADATA );
		}
	}
}
