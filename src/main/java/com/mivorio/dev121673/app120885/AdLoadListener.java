/*
 * Keeps a weak reference to a main view. Its b() callback hides the child view with id adView
 * under that view, and its other four callbacks do nothing. A click on any view it is attached to
 * opens a fixed web address through BrowserLauncher.
 */
package com.mivorio.dev121673.app120885;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public final class AdLoadListener implements com.google.ads.b, View.OnClickListener
{
    /**
     * The reference is weak so this listener does not keep the view alive; once the view is
     * collected, b() finds null and does nothing.
     */
    final WeakReference viewRef;
    final int adContainerId;
    final int adViewId;
    
    public AdLoadListener(final View mainView)
    {
        this.viewRef = new WeakReference(mainView);
        this.adContainerId = R.id.mivorio_ad;
        this.adViewId = R.id.adView;
    }
    
    @Override
    public final void a()
    {
        // Nothing.
    }
    
    @Override
    public final void b()
    {
        final View mainView;
        if(viewRef != null && (mainView = (View)viewRef.get()) != null)
        {
            final View adView = mainView.findViewById(adViewId);
            if(adView != null)
                adView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public final void c()
    {
        // Nothing.
    }
    
    @Override
    public final void d()
    {
        // Nothing.
    }

    @Override
    public final void e()
    {
        // Nothing
    }

    @Override
    public final void onClick(final View view)
    {
        final Context context = view.getContext();
        if(context != null)
        {
            try
            {
                BrowserLauncher.openUrl(context, "http://www.appmaker.example");
            }
            catch(ActivityNotFoundException ex)
            {
                // ActivityNotFoundException means no installed activity can open the URL, so a
                // short toast is shown instead of letting the exception leave the click handler.
                Toast.makeText(context, "Error loading URL", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
