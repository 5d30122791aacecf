package com.mivorio.dev121673.app120885;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the action bar's busy indicator while a page loads. Links stay in the WebView, so Back
 * walks its history.
 */
final class PageWebViewClient extends WebViewClient
{
	private final Custompage41720 activity;

	PageWebViewClient(Custompage41720 activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		activity.showRefresh();
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		activity.hideRefresh();
	}
}
