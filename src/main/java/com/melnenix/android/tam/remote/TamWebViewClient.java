/*
 * Drives page loading in a WebView. It shows the progress bar while a page loads, hides it when
 * the page finishes or fails, and, when analytics is given, reports each started URL. URLs the
 * link helper accepts go to that helper instead of loading in the view. After each page finishes,
 * the stored JavaScript snippet, if any, is run in the page.
 */
package com.melnenix.android.tam.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.logic.analytics.AnalyticsHelper;
import com.melnenix.android.tam.ui.utility.link.GenericLinkHelper;
import com.melnenix.android.tam.ui.utility.link.LinkHelper;
import com.melnenix.android.tam.ui.utility.link.PdfLinkHelper;
import com.squareup.okhttp.OkHttpClient;

public class TamWebViewClient extends WebViewClient implements LinkHelper.LinkHelperCallback
{
	private final ProgressBar progressBar;
	private final LinkHelper linkHelper;
	private final AnalyticsHelper analytics;
	private String script;

	/**
	 * Without analytics, links go to a PdfLinkHelper; the constructor that takes analytics uses a
	 * GenericLinkHelper instead.
	 */
	public TamWebViewClient(Context context, ProgressBar progressBar, OkHttpClient httpClient)
	{
		this.progressBar = progressBar;
		analytics = null;
		linkHelper = new PdfLinkHelper(context, httpClient);
	}

	public TamWebViewClient(Context context, ProgressBar progressBar, OkHttpClient httpClient,
							AnalyticsHelper analyticsHelper)
	{
		this.progressBar = progressBar;
		analytics = analyticsHelper;
		linkHelper = new GenericLinkHelper(context, httpClient);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Returning true stops the WebView from loading the URL itself, and false lets it load
		// normally.
		if (linkHelper.canHandle(url))
		{
			linkHelper.handleLink(url, this);
			return true;
		}
		else
			return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		if (analytics != null)
			analytics.trackUrl(url);
		setProgressVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		setProgressVisibility(View.GONE);
		if (script != null)
		{
			// The script is wrapped in a function that runs at once, so its variables stay local.
			// It runs after every finished page, including pages reached later by navigation.
			view.loadUrl("javascript:(function() {" + script + "})()");
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		Logger.e("WebView receive error : %d - %s", errorCode, description);
		setProgressVisibility(View.GONE);
	}

	private void setProgressVisibility(int visibility)
	{
		// progressBar may be null, since both constructors store it as given.
		if (progressBar != null)
			progressBar.setVisibility(visibility);
	}

	@Override
	public void onSuccess()
	{
	}

	@Override
	public void onError(Exception e)
	{
		// Link helper errors are only logged; the WebView keeps its current page because the URL
		// was already intercepted.
		Logger.e("No pdf reader found", e);
	}

	/**
	 * Takes effect at the next onPageFinished, and null turns injection off.
	 */
	public void setScript(String script)
	{
		this.script = script;
	}
}
