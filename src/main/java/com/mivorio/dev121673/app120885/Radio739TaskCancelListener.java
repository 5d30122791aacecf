/*
 * On dialog cancel, cancels any running trackInfoTask with interruption allowed, then resets and
 * clears the track info and removes the getting-track-info dialog. With no task, it does nothing
 * at all, not even removing the dialog.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio739TaskCancelListener
implements DialogInterface.OnCancelListener
{
	final Radio739 radio;

	Radio739TaskCancelListener(final Radio739 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void onCancel( final DialogInterface dialog )
	{
		if ( this.radio.trackInfoTask != null )
		{
			this.radio.trackInfoTask.cancel( true );
			Radio739.resetTrackInfoDialog( this.radio );
			Radio739.clearTrackInfo( this.radio );
			this.radio.removeDialog( Radio739.DIALOG_GETTING_TRACK_INFO );
		}
	}
}
