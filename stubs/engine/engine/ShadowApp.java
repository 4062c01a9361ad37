// The engine's stand-in for App's native: it hears the result of each activity that it started.
package engine;

import android.content.Intent;

import com.e1c.mobile.App;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(App.class)
public class ShadowApp extends ShadowActivity {
    @Implementation
    protected static void NativeOnActivityResult(int requestCode, int resultCode, Intent data) {
        Engine.record("NativeOnActivityResult", requestCode, resultCode, data);
    }
}
