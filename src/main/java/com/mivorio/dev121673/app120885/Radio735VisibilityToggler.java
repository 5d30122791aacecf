/*
 * Toggles the current-time view each run: visible when pendingFlag is set, invisible otherwise,
 * then pendingFlag is inverted; nothing happens while the view is null.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class Radio735VisibilityToggler implements Runnable
{
	final Radio735 radio;

	Radio735VisibilityToggler( final Radio735 radio )
	{
		this.radio = radio;
	}

	@Override
	public final void run()
	{
		if( this.radio.currentTimeView != null )
		{
			if( this.radio.pendingFlag )
				this.radio.currentTimeView.setVisibility( View.VISIBLE );
			else
				this.radio.currentTimeView.setVisibility( View.INVISIBLE );

			this.radio.pendingFlag = !this.radio.pendingFlag;
		}
	}
}
