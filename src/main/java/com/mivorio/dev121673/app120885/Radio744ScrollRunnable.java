/*
 * Scrolls the given ScrollView back to the vertical offset saved in Radio744's trackInfoScrollY,
 * with x fixed at 0.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class Radio744ScrollRunnable
	implements Runnable
{
	final Radio744 radio;
	final ScrollView scrollView;
	
	Radio744ScrollRunnable(Radio744 radio, ScrollView scrollView) {
		this.radio = radio;
		this.scrollView = scrollView;
	}

	public final void run()
	{
		scrollView.scrollTo(0, radio.trackInfoScrollY);
	}
}
