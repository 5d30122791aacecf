/*
 * Shows one web page in a WebView inside an Activity, with an action bar refresh button and an
 * optional ad banner. onCreate themes the screen and sets up the WebView. It then either restores
 * saved history or loads the page URL from string resources, and onSaveInstanceState stores that
 * history for the next restore. The back key walks WebView history before leaving, and the options
 * menu opens an about dialog. onPause and onResume pause or resume the WebView and cookie syncing,
 * which relies on the cookie manager created in onCreate.
 */
package com.mivorio.dev121673.app120885;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.markupartist.android.widget.ActionBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage41720 extends Activity
{
	WebView webView;
	com.markupartist.android.widget.e refreshAction;
	/**
	 * Section whose theme and action bar state are applied; -1 means none has been set, and
	 * onCreate then falls back to the app id.
	 */
	int sectionId = -1;
	private int savedSectionId = -1;
	private boolean showPromoBanner = true;
	boolean optionEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custompage41720);

		if (sectionId == -1)
			sectionId = AppInfo.getAppId(this);

		AppInfo.applyTheme(this, sectionId, MivorioDashboardActivity.getDashboardTheme(this));

		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null) {
			refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
			if (refreshAction != null) {
				refreshAction.a(new RefreshClickListener(this));
				actionBar.a(refreshAction);
			}
		}

		// Must run before onPause and onResume call CookieSyncManager.getInstance(), which throws
		// IllegalStateException when no instance has been created.
		CookieSyncManager.createInstance(this);

		webView = (WebView)findViewById(R.id.webView1);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new PageWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Up to API level 7 setPluginsEnabled is the only plugin switch; from level 8 on, the
		// PluginState setter is used instead.
		if (Build.VERSION.SDK_INT <= 7) {
			webView.getSettings().setPluginsEnabled(true);
		} else {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setDownloadListener(new WebDownloadListener(this));

		// A recreated activity gets back the history saved by onSaveInstanceState rather than
		// reloading the start page, so the user stays on the page they had open.
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		} else {
			webView.loadUrl(getString(R.string.Custompage41720_webview_content));
		}

		// The banner is appended to contentLayout, and nothing is added if the ad view or the
		// layout is missing. On small screens it is also handed to slideInAfterDelay, with the ad
		// refresh interval as the delay.
		if (showPromoBanner) {
			View adView = AdLoader.inflateAdView(getLayoutInflater());
			if (adView != null) {
				LinearLayout contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
				if (contentLayout != null) {
					contentLayout.addView(adView);
					if (AdLoader.isSmallScreen(this)) {
						AdLoader.slideInAfterDelay(adView, AdLoader.getRefreshInterval());
					}
				}
			}
		}

		AppInfo.getAppName(this, sectionId);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		webView.saveState(outState);
	}

	protected final void showRefresh() {
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.c(View.VISIBLE);
		}
	}

	protected final void hideRefresh() {
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.c(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first steps through WebView history; only when there is none does the default
		// handling close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();

		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.b(sectionId);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch (id) {
			// Id 0 is the one onOptionsItemSelected passes to showDialog for the about item.
			case 0:
				try {
					d = AboutDialogFactory.create(this);
				} catch (PackageManager.NameNotFoundException e) {}
				break;
			default:
				d = super.onCreateDialog(id);
				break;
		}
		return d;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.default_options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.about:
				showDialog(0);
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}

		return handled;
	}


	@Override
	protected void onPause() {
		super.onPause();
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
	}

	/**
	 * Looks up a public no-argument WebView method by name at run time and calls it, so onPause
	 * and onResume can be forwarded even where the method may be missing from the platform; if the
	 * lookup or the call fails, nothing happens.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				Method m = WebView.class.getMethod(methodName);
				m.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
}
