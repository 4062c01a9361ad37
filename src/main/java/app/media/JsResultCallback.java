package app.media;

import android.webkit.ValueCallback;

import com.e1c.mobile.UIWeb;

public final class JsResultCallback implements ValueCallback
{
    public final UIWeb web;
    
    public JsResultCallback(UIWeb web)
    {
        this.web=web;
    }
    
    @Override
    public final void onReceiveValue(Object value)
    {
        // The cast expects the script result to be a String.
        UIWeb.NativeOnJSResult(this.web.nativeHandle,(String)value);
    }
}
