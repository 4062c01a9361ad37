package com.e1c.mobile;

import android.content.Context;
import android.webkit.WebView;

import app.media.JsResultCallback;
import app.media.UIWebChromeClient;
import app.media.UIWebViewClient;

/**
 * The engine's web view: it loads the pages the engine asks for, hands every navigation to the
 * engine, shows its own retry page on a connection error and runs scripts.
 */
public class UIWeb
{
	public final long nativeHandle;
	public final WebView webView;
	/** Set while the retry page shows; no load is reported then. */
	public boolean showingErrorPage;

	public UIWeb(Context context, long nativeHandle)
	{
		this.nativeHandle = nativeHandle;
		// A WebView must be created and used on the UI thread.
		webView = new WebView(context);
		// The retry page's buttons are scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new UIWebViewClient(this));
		webView.setWebChromeClient(new UIWebChromeClient(this));
	}

	/** Loads the URL the engine asks for. */
	public void loadUrl(String url)
	{
		webView.loadUrl(url);
	}

	/**
	 * Reports a finished load to the engine, except for the retry page.
	 */
	public void notifyPageLoaded(String url)
	{
		if (!showingErrorPage)
			NativeOnPageLoaded(nativeHandle, url);
	}

	/** Runs a script; when wantResult is set its result goes to the engine. */
	public void runJSScript(String script, boolean wantResult)
	{
		// With a null callback the script's result is dropped. The callback receives the result
		// JSON-encoded, for example a string arrives with its quotes.
		webView.evaluateJavascript(script, wantResult ? new JsResultCallback(this) : null);
	}

	public static native void NativeOnJSResult(long handle, String result);
	public static native void NativeOnLoadStarting(long handle, String url);
	public static native void NativeOnPageLoaded(long handle, String url);
}
