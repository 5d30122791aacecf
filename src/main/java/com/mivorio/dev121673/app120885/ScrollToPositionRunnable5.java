/*
 * When run, scrolls the given ScrollView to x 0 and to the Radio780 screen's stored
 * trackInfoScrollY.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollToPositionRunnable5 implements Runnable
{
	ScrollToPositionRunnable5(final Radio780 radio, final ScrollView scrollView)
	{
		this.radio = radio;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run()
	{
		this.scrollView.scrollTo(0, this.radio.trackInfoScrollY);
	}
	
	private final Radio780 radio;
	private final ScrollView scrollView;
}
