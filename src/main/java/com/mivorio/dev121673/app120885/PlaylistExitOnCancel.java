/*
 * On dialog cancel, cancels the playlist loader and the playlist expander, then finishes the
 * activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class PlaylistExitOnCancel implements DialogInterface.OnCancelListener
{
	PlaylistExitOnCancel(Radio748 context)
	{
		radio = context;
	}
	
	final Radio748 radio;

	public final void onCancel(DialogInterface dialog)
	{
		radio.cancelPlaylistLoader();
		radio.cancelPlaylistExpander();
		radio.finish();
	}
}
