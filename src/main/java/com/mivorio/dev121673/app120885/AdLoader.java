/*
 * Builds banner ad views and offers small display helpers. inflateAdView picks a layout family
 * from static flags and inflates it without a parent. It finds the view with id adView, attaches a
 * listener built around the inflated root, and on the Google Ads path sends a load request. The
 * other methods test the display height, return a fixed refresh value and schedule a translate
 * animation on a view.
 */
package com.mivorio.dev121673.app120885;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.mobclix.android.sdk.MobclixAdView;

import java.util.Random;

public final class AdLoader {

    // Set this to true to use the Mobclix ad layout instead of the AdMob one
    private static boolean useMobclixLayout = false;

    // Selects the user's AdMob layout instead of the default one (see the chance in inflateAdView)
    private static boolean showAds = true;

    /**
     * Returns the inflated root, or null if inflation gives null. The caller must add the root to
     * a parent itself, because inflate gets null. Each later step is skipped when its view is
     * missing, so a layout without an adView id still returns its root but loads no ad.
     */
    public static View inflateAdView(LayoutInflater inflater) {
        View adView = null;
        if (useMobclixLayout) {
            adView = inflater.inflate(R.layout.mobclix_user, null);
            if (adView != null) {
                MobclixAdView adMobView = (MobclixAdView) adView.findViewById(R.id.adView);
                if (adMobView != null) {
                    adMobView.a(new AdViewListener(adView));
                }
            }
        } else {
            adView = inflater.inflate(
                    showAds && (new Random().nextInt(100) < 100) ? R.layout.ad_mob_user : R.layout.ad_mob_mivorio,
                    null);
            if (adView != null) {
                AdView adMobView = (AdView) adView.findViewById(R.id.adView);
                if (adMobView != null) {
                    adMobView.setAdListener(new AdLoadListener(adView));
                    adMobView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest();
                    // The emulator and the listed device IDs are registered as test devices for
                    // the ads library.
                    adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
                    adRequest.addTestDevice("C3A07D917FB812C0D983BB0E8D5D9AF5");
                    adRequest.addTestDevice("54ECB63777CA3A9837821C6F65597541");
                    adRequest.addTestDevice("39AC1E0681DF6192A1296E1C7D59C841");
                    adMobView.loadAd(adRequest);
                }
            }
        }

        return adView;
    }

    /**
     * Uses the current orientation's height: a 480x800 portrait display gives 800 and false, and
     * the same display in landscape gives 480 and true.
     */
    static final boolean isSmallScreen(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels <= 500;
    }

    static final int getRefreshInterval() {
        return 20000;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one. The animation moves the view down by its own full height over 500 ms, speeding up
     * as it goes, and starts only once the posted AnimationStarter runs after delay milliseconds.
     */
    static final void slideInAfterDelay(View adView, int delay) {
        Handler handler = new Handler();
        TranslateAnimation slide = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, (float) 0.0,
                TranslateAnimation.RELATIVE_TO_SELF, (float) 0.0,
                TranslateAnimation.RELATIVE_TO_SELF, (float) 0.0,
                TranslateAnimation.RELATIVE_TO_SELF, (float) 1.0);
        slide.setDuration(500);
        slide.setInterpolator(new AccelerateInterpolator((float) 1.0));
        slide.setAnimationListener(new SlideAnimationListener(adView));
        handler.postDelayed(new AnimationStarter(adView, slide), delay);
    }
}
