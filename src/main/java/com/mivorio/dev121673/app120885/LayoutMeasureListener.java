/*
 * After a layout pass, estimates how many list rows fit from the theme's preferred item height. It
 * shows the list header when the playlist has more than 5 items and more than one item beyond that
 * row count.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class LayoutMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {
	LayoutMeasureListener(Radio728 activity) { this.activity = activity; }
	final Radio728 activity;

	public final void onGlobalLayout() {
		DisplayMetrics metrics = new DisplayMetrics();
		if (activity.playlist != null) {
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			TypedValue value = new TypedValue();
			activity.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true);
			// Converts the theme dimension to pixels with the display metrics; a row size of zero
			// or less skips the check to avoid dividing by zero.
			int rowSize = (int)value.getDimension(metrics);
			if (rowSize > 0) {
				// A 480 px list with 48 px rows gives 10 rows, so 12 items show the header and 11
				// do not.
				int rowCount = activity.getListView().getMeasuredHeight() / (rowSize);
				if (activity.playlist.size() > 5 && activity.playlist.size() > rowCount + 1) {
					Radio728.showListHeader(activity);
				} 
			}
			// Removed only after a run that had a playlist, so the listener keeps firing on later
			// layouts until a playlist exists.
			activity.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
}
