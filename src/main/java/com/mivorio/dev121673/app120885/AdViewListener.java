/*
 * Swaps an ad slot for a fallback banner and opens a web page when that banner is tapped. The
 * listener holds only a weak reference to the root view, so it does not keep that view alive. b()
 * looks up both child views by id under that root, hides the ad view, shows the container and
 * registers itself as the container's click handler, which is how later taps reach onClick. The
 * other interface callbacks do nothing and return false or null.
 */
package com.mivorio.dev121673.app120885;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.mobclix.android.sdk.MobclixAdViewListener;

import java.lang.ref.WeakReference;

public final class AdViewListener implements View.OnClickListener, MobclixAdViewListener {
    /**
     * Once the root view is collected, get() returns null and b() does nothing.
     */
    final WeakReference viewRef;
    final int adContainerId;
    final int adViewId;

    public AdViewListener(View view) {
        viewRef = new WeakReference(view);
        adContainerId = R.id.mivorio_ad;
        adViewId = R.id.adView;
    }

    @Override
    public final void b() {
        if (viewRef != null) {
            final View view = (View) viewRef.get();

            if (view != null) {
                final View lfad = view.findViewById(adViewId);

                if (lfad != null)
                    lfad.setVisibility(View.GONE);

                final View mivorioContainer = view.findViewById(adContainerId);

                if (mivorioContainer != null) {
                    mivorioContainer.setVisibility(View.VISIBLE);
                    mivorioContainer.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public final void a() {

    }

    @Override
    public final boolean c() {
        return false;
    }

    @Override
    public final void d() {

    }

    @Override
    public final void e() {

    }

    @Override
    public final String f() {
        return null;
    }

    @Override
    public final String g() {
        return null;
    }

    @Override
    public final void onClick(final View view) {
        final Context context = view.getContext();
        if (context != null) {
            // If no activity can handle the page, the ActivityNotFoundException is caught and a
            // short error toast is shown instead.
            try {
                BrowserLauncher.openUrl(context, "http://www.appbuilder.example");

            } catch (final ActivityNotFoundException error) {
                Toast.makeText(context, "Error loading URL", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
