package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class LayoutMeasureListener2 implements
		ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Radio736 instance
	 */
	LayoutMeasureListener2(Radio736 activity) {
		this.activity = activity;
	}

	public final void onGlobalLayout() {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();

		// The listener stays registered until playlist is non-null. After one check it removes
		// itself.
		if (activity.playlist != null) {
			activity.getWindowManager()
					.getDefaultDisplay()
					.getMetrics(mDisplayMetrics);

			TypedValue mTypedValue = new TypedValue();
			activity
					.getTheme()
					.resolveAttribute(
							android.R.attr.listPreferredItemHeight,
							mTypedValue, true);
			int mItemHeight = (int) mTypedValue
					.getDimension(mDisplayMetrics);

			// Prevents division by zero when the theme yields no item height.
			if (mItemHeight > 0) {
				int mRows = activity.getListView()
						.getMeasuredHeight()
						/ mItemHeight;

				// If there are more than five items and
				// they don't all fit in the visible rows,
				// show the list header
				if (activity.playlist.size() > 5) {
					// The pre-increment counts one partly visible row. Example: 500 px height with
					// 64 px items gives 7, raised to 8, so only 9 or more items show the header.
					if (activity.playlist.size() > ++mRows) {
						activity.addFooter();
					}
				}
			}

			// Remove this listener when complete
			activity.getListView().getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
		}
	}

	private final Radio736 activity;
}
