/*
 * Clears the activity's showingTrackInfo flag when any button of the dialog it is set on is
 * clicked, whatever which holds.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio738ClickListener implements DialogInterface.OnClickListener
{
	final Radio738 activity;

	Radio738ClickListener(final Radio738 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{
		this.activity.showingTrackInfo = false;
	}
}
