// The engine's stand-in for Biometrics' native: it hears the sign-in's result.
package engine;

import com.e1c.mobile.Biometrics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Biometrics.class)
public class ShadowBiometrics {
    @Implementation
    protected static void NativeOnAuthenticationResult(long handle, int result, String message) {
        Engine.record("NativeOnAuthenticationResult", handle, result, message);
    }
}
