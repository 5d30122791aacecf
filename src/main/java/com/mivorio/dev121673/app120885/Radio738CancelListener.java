/*
 * When the dialog it is attached to is cancelled, cancels the activity's playlist loader and
 * expander and then finishes the activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio738CancelListener implements DialogInterface.OnCancelListener
{
	final Radio738 activity;

	Radio738CancelListener(final Radio738 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel( final DialogInterface dialog )
	{
		this.activity.cancelPlaylistLoader();
		this.activity.cancelPlaylistExpander();
		this.activity.finish();
	}
}
