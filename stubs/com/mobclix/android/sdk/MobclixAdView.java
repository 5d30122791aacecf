// Stand-in for the outside Mobclix SDK's MobclixAdView (com.mobclix.android.sdk), which cannot be
// had here. No ad network is rebuilt; the app's Mobclix path is switched off.
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MobclixAdView extends View {
	public MobclixAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void a(MobclixAdViewListener listener) {
	}
}
