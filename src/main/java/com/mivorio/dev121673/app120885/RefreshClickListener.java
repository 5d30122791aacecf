/*
 * Holds the Custompage41720 activity and, on each click, reloads its webView and returns true so
 * the click is consumed.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

/**
 * The web page's action-bar refresh: reloads the page.
 */
final class RefreshClickListener implements MenuItem.OnMenuItemClickListener
{
	private final Custompage41720 activity;

	RefreshClickListener(Custompage41720 activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		activity.webView.reload();
		return true;
	}
}
