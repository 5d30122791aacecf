// Stand-in for the outside ActionBar library's action item (com.markupartist.android.widget.e),
// which cannot be had here: only the members the app calls.
package com.markupartist.android.widget;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

public class e extends ImageButton {
	e(Context context) {
		super(context);
	}

	/** Sets the icon. */
	public e a(int drawableRes) {
		setImageResource(drawableRes);
		return this;
	}

	/** A tap on the button calls the listener (no caller reads the MenuItem, so it is null). */
	public void a(final MenuItem.OnMenuItemClickListener l) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onMenuItemClick(null);
			}
		});
	}
}
