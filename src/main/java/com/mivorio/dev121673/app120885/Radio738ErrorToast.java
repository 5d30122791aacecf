/*
 * Runnable that removes dialog 3 from the activity and shows a long toast saying the track info
 * could not be fetched.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class Radio738ErrorToast implements Runnable
{
	final Radio738 activity;

	Radio738ErrorToast( final Radio738 activity )
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		this.activity.removeDialog( 3 );
		Toast.makeText( this.activity, "Unable to get track info for that item.", 1 ).show();
	}
}
