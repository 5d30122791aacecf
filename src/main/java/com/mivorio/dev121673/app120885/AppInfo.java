package com.mivorio.dev121673.app120885;

import android.app.Activity;

import com.markupartist.android.widget.ActionBar;

/**
 * What every screen asks about itself: its index in the dashboard, its theme and its name.
 */
final class AppInfo
{
	/**
	 * The screen's position in the dashboard's table, 0 when it is not listed; never -1, which
	 * callers use for "not resolved yet".
	 */
	static int getAppId(Activity a)
	{
		Class[] sections = MivorioDashboardActivity.SECTIONS;
		for (int i = 0; i < sections.length; i++) {
			if (sections[i] == a.getClass())
				return i;
		}
		return 0;
	}

	/**
	 * Applies the screen's index to its action bar, after the content view is set. No theme
	 * resources exist, so the dashboard theme only has its default palette.
	 */
	static void applyTheme(Activity a, int screenIndex, int dashboardTheme)
	{
		ActionBar actionBar = (ActionBar)a.findViewById(R.id.actionbar);
		if (actionBar != null)
			actionBar.b(screenIndex);
	}

	/**
	 * The screen's display name: its manifest label, the one the dashboard shows. Also sets it as
	 * the title.
	 */
	static String getAppName(Activity a, int screenIndex)
	{
		CharSequence title = a.getTitle();
		String name = title != null ? title.toString() : "";
		a.setTitle(name);
		return name;
	}
}
