/*
 * Forwards each download the web page starts to BrowserLauncher.openUrl; the user agent, content
 * headers and size are ignored.
 */
package com.mivorio.dev121673.app120885;

import android.content.ActivityNotFoundException;
import android.webkit.DownloadListener;
import android.widget.Toast;

/**
 * Hands a download link from the web page to the browser.
 */
final class WebDownloadListener implements DownloadListener
{
	private final Custompage41720 activity;

	WebDownloadListener(Custompage41720 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
	{
		try {
			// If no installed activity can handle the URL, the exception is caught and a short
			// toast is shown instead of the exception leaving the callback.
			BrowserLauncher.openUrl(activity, url);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "Error loading URL", Toast.LENGTH_SHORT).show();
		}
	}
}
