// The engine's stand-in for AdvertisingManagerImpl's natives: it hears an ad unit's status and its close with the reward.
package engine;

import com.e1c.mobile.AdvertisingManagerImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdvertisingManagerImpl.class)
public class ShadowAdvertisingManagerImpl {
    @Implementation
    protected static void NativeOnAdUnitChangedStatus(long handle, String adUnitId, int status) {
        Engine.record("NativeOnAdUnitChangedStatus", handle, adUnitId, status);
    }

    @Implementation
    protected static void NativeOnAdUnitClosed(long handle, String adUnitId, int amount, String type) {
        Engine.record("NativeOnAdUnitClosed", handle, adUnitId, amount, type);
    }
}
