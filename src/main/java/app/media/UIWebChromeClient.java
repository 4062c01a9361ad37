/*
 * Below Android M, reports the page as loaded to UIWeb when progress reaches 100 and no error page
 * is showing. From M on, onPageCommitVisible in the view client reports it instead.
 */
package app.media;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.e1c.mobile.UIWeb;

public class UIWebChromeClient extends WebChromeClient {

    public final UIWeb uiWeb;

    public UIWebChromeClient(UIWeb uiWeb) {
        super();

        this.uiWeb = uiWeb;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!uiWeb.showingErrorPage && progress == 100) {
                uiWeb.notifyPageLoaded(view.getUrl());
            }
        }
    }
}
