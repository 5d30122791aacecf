package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

/**
 * MenuItemClickListener that saves the current list view position before handling the item.
 */
final class MenuItemClickListener3 implements MenuItem.OnMenuItemClickListener
{
    final Radio752    activity;

    MenuItemClickListener3(Radio752 activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * The position is saved before expandPlaylist runs. Returning true marks the click as consumed.
     */
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        activity.savePosition();
        activity.expandPlaylist();
        return true;
    }
}
