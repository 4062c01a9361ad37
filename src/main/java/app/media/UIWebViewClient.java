/*
 * Connects a WebView's load events to UIWeb. Link navigation is never left to the WebView: the URL
 * goes to native code, which decides what to load. Connection failures in the main frame replace
 * the page with a generated retry page written in by script. This sets UIWeb.showingErrorPage so
 * UIWebChromeClient does not report the retry page as loaded; other errors fall back to the
 * default handling. The flag is cleared when a page finishes or a new navigation starts.
 */
package app.media;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.e1c.mobile.UIWeb;
import com.e1c.mobile.Utils;

public class UIWebViewClient extends WebViewClient {

    public final UIWeb uiWeb;

    public UIWebViewClient(UIWeb uiWeb) {
        super();

        this.uiWeb = uiWeb;
    }

    /**
     * Returns false once it has shown the retry page, so callers skip the default handling.
     * Returns true for any other code, for example ERROR_FILE_NOT_FOUND, so the caller passes the
     * error on.
     */
    public final boolean handleLoadError(WebView view, int errorCode, String url) {
        if (errorCode == ERROR_HOST_LOOKUP
        		|| errorCode == ERROR_CONNECT
                || errorCode == ERROR_TIMEOUT) {
            // Labels come from native string resources, looked up by id.
            String retryMsg = Utils.NativeLoadString("IDS_WEBVIEW_BTN_RETRY");
            // Percent-encode characters that would otherwise break out of the generated markup and script
            String safeUrl = url == null ? null : url.replace("\\", "%5C").replace("'", "%27")
                    .replace("\"", "%22").replace("<", "%3C").replace(">", "%3E");
            // The page shows the message and a details button that reveals the failed URL. Its
            // retry button disables itself and navigates back to the URL, but only once the
            // document has finished loading.
            String script = "<html><head>"
                    + "<meta content=\"width=device-width, minimum-scale=1.0\" name=\"viewport\" />"
                    + "<style>"
                    + ".btn-link {background:none!important;border:none;padding:0!important;color:#069;text-decoration:underline;}"
                    + " .btn-primary {background-color: #fce851;border-color: #fce851;color: black;}"
                    + " .btn-primary:active {color: #fff;background-color: #007bff;border-color: #007bff;}"
                    + " .btn {display: inline-block;font-weight: 400;text-align: center;white-space: nowrap;vertical-align: middle;user-select: none;border: 1px solid transparent;padding: .375rem .75rem;font-size: 1rem;line-height: 1.5;border-radius: .25rem;transition: color .15s ease-in-out,background-color .15s ease-in-out,border-color .15s ease-in-out,box-shadow .15s ease-in-out;text-decoration: none !important;}"
                    + "</style>"
                    + "<script language=\"javascript\">"
                    + "function toggle_visibility() {"
                    + "var failed_url=document.getElementById(\"failed_url\");"
                    + "failed_url.style.display=\"block\";"
                    + "var details=document.getElementById(\"details\");"
                    + "details.style.display=\"none\";"
                    + "}"
                    + " function reload_page() {"
                    + "if (document.readyState == \"complete\") {"
                    + "var reload_btn=document.getElementById(\"reload_btn\");"
                    + "reload_btn.disabled=true;"
                    + "window.location.href=\"" + safeUrl + "\";"
                    + "}"
                    + "}"
                    + "</script>"
                    + "</head>"
                    + "<body><div align=\"center\" style=\"color:black;overflow-wrap:break-word;font-size:1rem;font-family: -apple-system,BlinkMacSystemFont,\"Segoe UI\",Roboto,\"Helvetica Neue\",Arial,sans-serif,\"Apple Color Emoji\",\"Segoe UI Emoji\",\"Segoe UI Symbol\";\">"
            		+ "<br>" + Utils.NativeLoadString("IDS_WEBVIEW_CONNECTION_ERROR") + "<br><br>"
                    + "<input type=\"button\" class=\"btn-link\" style=\"display:block\" id=\"details\" onclick=\"toggle_visibility()\""
                    + " value=\"" + Utils.NativeLoadString("IDS_WEBVIEW_ERROR_DETAILS") + "\" />"
                    + "<div id=\"failed_url\" style=\"display:none\">" + Utils.NativeLoadString("IDS_WEBVIEW_FAILED_URL") + " "
                    + "<br>" + "<b>" + safeUrl + "</b></div><br><br>"
                    + "<input id=\"reload_btn\" type=\"button\" class=\"btn btn-primary\"" + " onclick=\"reload_page()\" value=\"" + retryMsg + "\"/>"
                    + "</div></body></html>";
            // Set before writing, so UIWebChromeClient skips load reports while the retry page is
            // shown.
            uiWeb.showingErrorPage = true;
            // document.open, write and close replace the current document with the generated
            // markup.
            uiWeb.runJSScript("document.open();document.write('" + script + "');document.close();", false);
            return false;
        }
        return true;
    }

    @Override
    public void onPageCommitVisible(WebView webview, String url) {
        // From Android M this callback, rather than progress in UIWebChromeClient, reports the
        // load; it fires whatever showingErrorPage holds.
        uiWeb.notifyPageLoaded(url);
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        uiWeb.showingErrorPage = false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This older callback has no frame information, so every error with a retry-worthy code
        // gets the retry page; the rest go to the default.
        if (handleLoadError(view, errorCode, failingUrl)) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only the page itself gets the retry page; a failed image or script is left to the default.
        if (!request.isForMainFrame() || handleLoadError(view, error.getErrorCode(), request.getUrl().toString())) {
            super.onReceivedError(view, request, error);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true cancels every navigation the WebView would make itself; native code
        // receives the URL and handles any load, and the error flag is reset for it.
        uiWeb.showingErrorPage = false;
        UIWeb.NativeOnLoadStarting(uiWeb.nativeHandle, url);
        return true;
    }
}
