package com.mivorio.dev121673.app120885;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Hides the ad view once it has slid out, since the animation does not keep its end position.
 */
final class SlideAnimationListener implements Animation.AnimationListener
{
	private final WeakReference viewRef;

	public SlideAnimationListener( final View view )
	{
		this.viewRef = new WeakReference( view );
	}

	@Override
	public final void onAnimationEnd( final Animation animation )
	{
		final View view = ( View )this.viewRef.get();
		if( view != null )
		{
			view.setVisibility( View.GONE );
		}
	}

	@Override
	public final void onAnimationRepeat( final Animation animation )
	{
	}

	@Override
	public final void onAnimationStart( final Animation animation )
	{
	}
}
