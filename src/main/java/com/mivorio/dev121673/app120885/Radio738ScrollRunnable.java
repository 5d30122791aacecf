/*
 * Scrolls the given ScrollView to horizontal 0 and vertical radio.trackInfoScrollY, reading the
 * offset when it runs rather than when it is constructed.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class Radio738ScrollRunnable implements Runnable
{
	Radio738ScrollRunnable(Radio738 radio, ScrollView scrollView)
	{
		this.radio = radio;
		this.scrollView = scrollView;
	}
	
	@Override public final void run()
	{
		scrollView.scrollTo(0, radio.trackInfoScrollY);
	}
	
	private final Radio738 radio;
	private final ScrollView scrollView;
}
