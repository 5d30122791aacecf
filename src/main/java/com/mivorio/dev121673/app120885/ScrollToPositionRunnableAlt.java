/*
 * When run, scrolls the given ScrollView to x 0 and to the Radio781 screen's stored
 * trackInfoScrollY value.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollToPositionRunnableAlt implements Runnable
{
	ScrollToPositionRunnableAlt(final Radio781 radio, final ScrollView scrollView)
	{
		this.radio = radio;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run()
	{
		this.scrollView.scrollTo(0, this.radio.trackInfoScrollY);
	}
	
	private final Radio781 radio;
	private final ScrollView scrollView;
}
