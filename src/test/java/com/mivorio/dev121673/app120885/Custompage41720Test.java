/*
 * Checks the web page screen under Robolectric: the page it loads, how the back key walks the
 * WebView history, the busy indicator and refresh button, the hidden ad banner, the about dialog
 * and how a download link is handed to another app. setUp builds a fresh activity for each test
 * and keeps the shadow of its webView field, which most of the tests then drive directly.
 */
package com.mivorio.dev121673.app120885;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Custompage41720Test {
	private Custompage41720 a;
	private ShadowWebView web;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so its page has already
		// been requested before any test reads the last loaded URL.
		a = Robolectric.buildActivity(Custompage41720.class).setup().get();
		web = shadowOf(a.webView);
	}

	@Test
	public void loadsItsPageAndBackWalksTheHistory() {
		String url = a.getString(R.string.Custompage41720_webview_content);
		assertEquals(url, web.getLastLoadedUrl());

		// Two history entries leave exactly one step back; after the first back press has used it,
		// the test expects the second press to add no further goBack call, so the count stays at
		// 1.
		web.pushEntryToHistory(url);
		web.pushEntryToHistory("http://localhost:8089/page/two.html");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, web.getGoBackInvocations());
	}

	@Test
	public void busyIndicatorFollowsThePageLoadAndRefreshReloads() {
		// The busy indicator is taken to be the first child of the action bar layout.
		View busy = ((ViewGroup) a.findViewById(R.id.actionbar)).getChildAt(0);
		WebViewClient client = web.getWebViewClient();
		// The client's callbacks are called by hand instead of loading a page, so the test decides
		// when a load starts and when it ends.
		client.onPageStarted(a.webView, "http://localhost:8089/page/index.html", null);
		assertEquals(View.VISIBLE, busy.getVisibility());
		client.onPageFinished(a.webView, "http://localhost:8089/page/index.html");
		assertEquals(View.GONE, busy.getVisibility());

		a.refreshAction.performClick();
		assertEquals(1, web.getReloadInvocations());
	}

	@Test
	public void adBannerIsAddedAndHiddenWithoutAnAd() {
		ViewGroup content = (ViewGroup) a.findViewById(R.id.contentLayout);
		// The banner is expected to be the last child of the content layout, and with no ad served
		// in the test its adView stays GONE.
		View banner = content.getChildAt(content.getChildCount() - 1);
		assertEquals(View.GONE, banner.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void aboutDialogOpensFromTheMenuWithTheVersion() {
		shadowOf(a).clickMenuItem(R.id.about);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog's message is expected to be the version string "1.0" and nothing else.
		assertEquals("1.0", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void downloadLinkGoesToTheBrowser() {
		String url = "http://localhost:8089/files/episode.mp3";
		// The test expects the listener to start an ACTION_VIEW intent carrying the same URL
		// rather than fetch the file itself.
		web.getDownloadListener().onDownloadStart(url, "agent", "", "audio/mpeg", 10);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(url, started.getDataString());
	}
}
