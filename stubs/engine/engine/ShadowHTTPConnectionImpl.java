// The engine's stand-in for HTTPConnectionImpl's natives: a client certificate is chosen by the index a test sets.
package engine;

import com.e1c.mobile.HTTPConnectionImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HTTPConnectionImpl.class)
public class ShadowHTTPConnectionImpl {
    /** The index the engine answers with; -2 lets the default key manager choose. */
    public static int chosen = -2;

    @Implementation
    protected static int NativeChooseClientCertificate(long handle, byte[][] certificates) {
        Engine.record("NativeChooseClientCertificate", handle, certificates);
        return chosen;
    }
}
