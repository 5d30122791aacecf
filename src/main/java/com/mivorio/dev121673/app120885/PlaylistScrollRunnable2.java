/*
 * Scrolls the given scroll view back to the activity's stored trackInfoScrollY, with horizontal
 * offset fixed at zero.
 */
package com.mivorio.dev121673.app120885;

final class PlaylistScrollRunnable2 implements java.lang.Runnable
{
	PlaylistScrollRunnable2(Radio748 context, android.widget.ScrollView view)
	{
		radio = context;
		this.view = view;
	}
	
	final Radio748 radio;
	final android.widget.ScrollView view;
	
	public final void run()
	{
		view.scrollTo(0, radio.trackInfoScrollY);
	}
}
