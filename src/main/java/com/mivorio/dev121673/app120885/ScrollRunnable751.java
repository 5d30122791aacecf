/*
 * When run, scrolls the track-info view back to x 0 and the saved trackInfoScrollY offset.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollRunnable751 implements Runnable
{
	final Radio751 radio;
	final ScrollView scrollView;
	
	ScrollRunnable751(
		Radio751 rad, ScrollView s)
	{
		radio = rad;
		scrollView = s;
	}
	
	public void run()
	{
		scrollView.scrollTo(0, radio.trackInfoScrollY);
	}
}
