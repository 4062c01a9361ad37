// Stand-in for the ads SDK's logger (outside code under an obfuscated name): hands on to Android's Log.
package e.c.b.a.e.n.r;

import android.util.Log;

public final class b_2 {
    private static final String TAG = "Ads";

    public static void T0(String message, Throwable cause) {
        Log.w(TAG, message, cause);
    }

    public static void Y0(String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }
}
