/*
 * Tests that UIWeb, made with handle 7, passes navigations, page loads and script results to the
 * engine through the recorded native calls, and writes its own retry page on a connection error.
 * It takes the WebViewClient that UIWeb installs and calls its callbacks directly. It then checks
 * the shadow's last loaded URL and last evaluated script.
 */
package com.e1c.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import java.lang.reflect.Proxy;

import engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class UIWebTest {
    UIWeb web;
    ShadowWebView view;
    WebViewClient client;

    @Before
    public void setUp() {
        Engine.reset();
        web = new UIWeb(RuntimeEnvironment.getApplication(), 7);
        view = shadowOf(web.webView);
        client = view.getWebViewClient();
    }

    @Test
    public void loadsAndHandsNavigationsToEngine() {
        web.loadUrl("http://a/");
        assertEquals("http://a/", view.getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web.webView, "http://b/"));
        assertEquals("http://a/", view.getLastLoadedUrl());
        assertArrayEquals(new Object[] {7L, "http://b/"}, Engine.heard("NativeOnLoadStarting").get(0));
        client.onPageCommitVisible(web.webView, "http://b/");
        assertArrayEquals(new Object[] {7L, "http://b/"}, Engine.heard("NativeOnPageLoaded").get(0));
    }

    @Test
    public void connectionErrorShowsRetryPageAndReportsNoLoad() {
        // A missing file writes no retry page.
        client.onReceivedError(web.webView, WebViewClient.ERROR_FILE_NOT_FOUND, "", "http://a/");
        assertNull(view.getLastEvaluatedJavascript());
        // An image of the page that can't be fetched leaves the page as it is.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse("http://a/i.png") : false);
        client.onReceivedError(web.webView, image, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return ""; }
        });
        assertNull(view.getLastEvaluatedJavascript());
        // A failed lookup of the page itself writes the retry page. The URL's quote, double quote
        // and angle brackets must come out percent-encoded as %27, %22, %3C and %3E.
        client.onReceivedError(web.webView, WebViewClient.ERROR_HOST_LOOKUP, "", "http://a/'\"<b>");
        String page = view.getLastEvaluatedJavascript();
        assertTrue(page.startsWith("document.open();document.write('<html>"));
        for (String s : new String[] {"IDS_WEBVIEW_CONNECTION_ERROR", "IDS_WEBVIEW_ERROR_DETAILS",
                "IDS_WEBVIEW_FAILED_URL", "value=\"IDS_WEBVIEW_BTN_RETRY\"", "<b>http://a/%27%22%3Cb%3E</b>",
                "href=\"http://a/%27%22%3Cb%3E\""})
            assertTrue(s, page.contains(s));
        // After an error, the failed page's commit is not reported as loaded.
        client.onPageCommitVisible(web.webView, "http://a/");
        assertTrue(Engine.heard("NativeOnPageLoaded").isEmpty());
    }

    @Test
    public void scriptResultReachesEngine() {
        web.runJSScript("1+1", true);
        assertEquals("1+1", view.getLastEvaluatedJavascript());
        // The value the callback receives is passed on to the engine with handle 7.
        view.getLastEvaluatedJavascriptCallback().onReceiveValue("2");
        assertArrayEquals(new Object[] {7L, "2"}, Engine.heard("NativeOnJSResult").get(0));
    }
}
