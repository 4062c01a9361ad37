// The engine's stand-in for Utils' natives: a string id is answered with the id itself.
package engine;

import com.e1c.mobile.Utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Utils.class)
public class ShadowUtils {
    @Implementation
    protected static String NativeLoadString(String id) {
        Engine.record("NativeLoadString", id);
        return id;
    }
}
