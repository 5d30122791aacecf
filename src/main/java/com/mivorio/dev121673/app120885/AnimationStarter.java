/*
 * Starts a stored animation on a view when run, holding the view through a weak reference so the
 * runnable does not keep it reachable.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable
{
	private final WeakReference viewRef;
	private final Animation animation;
	
	public AnimationStarter( final View view, final Animation animation )
	{
		this.viewRef = new WeakReference( view );
		this.animation = animation;
	}
	
	@Override
	public final void run()
	{
		final View view = ( View )this.viewRef.get();
		final Animation animation = this.animation;
		
		if( view != null && animation != null )
		{
			// Views set to GONE are skipped; INVISIBLE views still animate.
			if( view.getVisibility() != View.GONE )
			{
				view.startAnimation( animation );
			}
		}
	}
}
