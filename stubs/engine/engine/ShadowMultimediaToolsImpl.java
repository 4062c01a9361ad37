// The engine's stand-in for MultimediaToolsImpl's natives: each call is recorded.
package engine;

import com.e1c.mobile.MultimediaToolsImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MultimediaToolsImpl.class)
public class ShadowMultimediaToolsImpl {
    @Implementation
    protected static void NativePlayAudioComplete(long handle, int seconds) {
        Engine.record("NativePlayAudioComplete", handle, seconds);
    }

    @Implementation
    protected static void NativeOnPlayTextComplete(long handle) {
        Engine.record("NativeOnPlayTextComplete", handle);
    }

    @Implementation
    protected static void NativeTtsInitialized(long handle) {
        Engine.record("NativeTtsInitialized", handle);
    }

    @Implementation
    protected static void NativeOnStopAudioRecording(long handle) {
        Engine.record("NativeOnStopAudioRecording", handle);
    }
}
