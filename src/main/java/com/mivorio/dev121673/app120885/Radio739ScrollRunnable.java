/*
 * Scrolls the given ScrollView to x 0 and the trackInfoScrollY offset, which is read when the
 * runnable runs, not when it is built.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class Radio739ScrollRunnable implements Runnable
{
	final Radio739 radio;
	final ScrollView scrollView;

	Radio739ScrollRunnable( final Radio739 radio, final ScrollView scrollView )
	{
		this.radio = radio;
		this.scrollView = scrollView;
	}

	@Override
	public final void run()
	{
		this.scrollView.scrollTo( 0, this.radio.trackInfoScrollY );
	}
}
