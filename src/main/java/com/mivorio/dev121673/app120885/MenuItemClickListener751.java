/*
 * On menu click, saves the list position before expanding the playlist, and returns true to mark
 * the click as handled.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class MenuItemClickListener751 
implements MenuItem.OnMenuItemClickListener
{
	final Radio751 radio;
	
	MenuItemClickListener751(Radio751 rad)
	{
		radio = rad;
	}
	
	public boolean onMenuItemClick(MenuItem item)
	{		
		radio.saveListPosition();
		radio.expandPlaylist();
		
		return true;
	}
}
