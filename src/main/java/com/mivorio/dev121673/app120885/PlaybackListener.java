/*
 * Two-method callback for setting an active flag and requesting a refresh.
 */
package com.mivorio.dev121673.app120885;

public abstract interface PlaybackListener
{
	public void setActive(boolean active);
	public void refresh();
}
