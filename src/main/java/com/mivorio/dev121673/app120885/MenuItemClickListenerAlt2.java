package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

/**
 * MenuItemClickListener that saves the current list view position before handling the item.
 */
final class MenuItemClickListenerAlt2 implements MenuItem.OnMenuItemClickListener
{
    final Radio753    activity;

    MenuItemClickListenerAlt2(Radio753 activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * The list position is saved before expandPlaylist runs. Returning true consumes the click.
     */
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        activity.saveListPosition();
        activity.expandPlaylist();
        return true;
    }
}
