// The engine's stand-in for VideoCallImpl's native: it hears each signaling message.
package engine;

import com.e1c.mobile.VideoCallImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VideoCallImpl.class)
public class ShadowVideoCallImpl {
    @Implementation
    protected static void NativeOnMessage(long handle, int action, int sessionId, String data) {
        Engine.record("NativeOnMessage", handle, action, sessionId, data);
    }
}
