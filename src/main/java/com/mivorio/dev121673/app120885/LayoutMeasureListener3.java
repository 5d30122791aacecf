/*
 * One-shot layout listener that decides whether Radio740's list gets a footer. It converts the
 * theme's preferred list-item height to pixels and divides the measured list height by it to get
 * the rows that fit. It adds the footer when the playlist has more than five items and more than
 * one item beyond that fit.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class LayoutMeasureListener3 implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final Radio740 activity;
	LayoutMeasureListener3(final Radio740 activity) {
		this.activity = activity;
	}
	public void onGlobalLayout() {
		final DisplayMetrics metrics = new DisplayMetrics();
		if (activity.playlist != null) {
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			final TypedValue value = new TypedValue();
			activity.getTheme().resolveAttribute(
					android.R.attr.listPreferredItemHeight, value, true);
			int pxHeight = (int) value.getDimension(metrics);

			if (pxHeight > 0) {
				// Example: a 960 px list with 96 px rows gives maxRows 10, so 12 or more items add
				// the footer and 11 do not.
				int maxRows = activity.getListView().getMeasuredHeight()
						/ pxHeight;
				if (activity.playlist.size() > 5
						&& activity.playlist.size() > (maxRows + 1)) {
					activity.addListFooter();
				}
			}
			// Removal happens only when a playlist exists, so with no playlist the listener runs
			// again on the next layout.
			activity.getListView().getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
		}
	}
}
