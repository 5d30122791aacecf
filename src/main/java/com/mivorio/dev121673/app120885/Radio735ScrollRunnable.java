/*
 * Scrolls the given view to the radio's saved trackScrollY, horizontal offset 0, reading the value
 * when run rather than when built.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class Radio735ScrollRunnable implements Runnable
{
	final Radio735 radio;
	final ScrollView scrollView;

	Radio735ScrollRunnable( final Radio735 radio, final ScrollView scrollView )
	{
		this.radio = radio;
		this.scrollView = scrollView;
	}

	@Override
	public final void run()
	{
		this.scrollView.scrollTo( 0, this.radio.trackScrollY );
	}
}
