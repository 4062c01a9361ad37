// The engine's stand-in for UIWeb's natives: it hears script results, navigations and loaded pages.
package engine;

import com.e1c.mobile.UIWeb;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UIWeb.class)
public class ShadowUIWeb {
    @Implementation
    protected static void NativeOnJSResult(long handle, String result) {
        Engine.record("NativeOnJSResult", handle, result);
    }

    @Implementation
    protected static void NativeOnLoadStarting(long handle, String url) {
        Engine.record("NativeOnLoadStarting", handle, url);
    }

    @Implementation
    protected static void NativeOnPageLoaded(long handle, String url) {
        Engine.record("NativeOnPageLoaded", handle, url);
    }
}
