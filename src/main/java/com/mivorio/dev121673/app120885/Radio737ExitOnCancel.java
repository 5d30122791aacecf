/*
 * When the attached dialog is cancelled, asks the playlist loader and then the playlist expander
 * to cancel, and only after that finishes the activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio737ExitOnCancel implements DialogInterface.OnCancelListener
{
	Radio737ExitOnCancel(Radio737 radio)
	{
		this.radio = radio;
	}
	
	@Override public final void onCancel(DialogInterface dialog)
	{
		radio.cancelPlaylistLoader();
		radio.cancelPlaylistExpander();
		radio.finish();
	}
	
	private final Radio737 radio;
}
