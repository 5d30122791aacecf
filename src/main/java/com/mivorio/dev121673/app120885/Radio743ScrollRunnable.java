/*
 * Scrolls the given ScrollView back to the vertical offset saved in trackInfoScrollY, with x fixed
 * at 0.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class Radio743ScrollRunnable
	implements Runnable
{
	final Radio743 radio;
	final ScrollView scrollView;
	
	Radio743ScrollRunnable(Radio743 radio, ScrollView scrollView) {
		this.radio = radio;
		this.scrollView = scrollView;
	}

	public final void run()
	{
		scrollView.scrollTo(0, radio.trackInfoScrollY);
	}
}
