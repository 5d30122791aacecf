// Stand-in for the outside AdMob SDK's AdView (com.google.ads), which cannot be had here. No ad
// network is rebuilt: loadAd reports failure to the listener.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private b listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(b listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.b();
		}
	}
}
