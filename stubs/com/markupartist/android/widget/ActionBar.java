// Stand-in for the outside ActionBar library (com.markupartist.android.widget), which cannot be
// had here: only the members the app calls, under the library's obfuscated names.
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/** The busy indicator is the first child; action buttons follow it. */
public class ActionBar extends LinearLayout {
	private final ProgressBar busy;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		busy = new ProgressBar(context);
		busy.setVisibility(View.GONE);
		addView(busy);
	}

	/** A new action item, not yet on the bar. */
	public e i() {
		return new e(getContext());
	}

	/** Adds the action to the bar as a button. */
	public void a(e action) {
		addView(action);
	}

	/** Theme index of the bar; the stand-in has no themes, so it is ignored. */
	public void b(int themeIndex) {
	}

	/** Visibility of the busy (refresh) indicator. */
	public void c(int visibility) {
		busy.setVisibility(visibility);
	}
}
