/*
 * Clears the activity's showingTrackInfo flag when the dialog it is set on is cancelled, such as
 * by the back key.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio738DismissListener implements DialogInterface.OnCancelListener
{
	final Radio738 activity;

	Radio738DismissListener(final Radio738 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel( final DialogInterface dialog )
	{
		this.activity.showingTrackInfo = false;
	}
}
