/*
 * Sets up the k20 singleton's service once. Under the lock on k20.d, and only while manager.a is
 * null, it creates manager.a from the context, calls C3 on it, and sends the app id with an l20
 * listener wrapped in d_2. Later calls find manager.a set and return. A null context throws only
 * while setup is still pending. A RemoteException is logged and swallowed.
 */
package app.media;

import android.content.Context;
import android.os.RemoteException;

import e.c.b.a.j.a.e00;
import e.c.b.a.j.a.j00;
import e.c.b.a.j.a.k20;
import e.c.b.a.j.a.l20;
import e.c.b.a.j.a.o00;
import e.c.b.a.j.a.t10;

public final class MobileAdsInitializer {
    public static void initialize(Context context, String appId) {
        k20 manager = k20.b();
        synchronized (k20.d) {
            if (manager.a == null) {
                if (context != null) {
                    try {
                        manager.a = e00.a(context, false, new j00(o00.c(), context));
                        manager.a.C3();
                        t10 service = manager.a;
                        l20 listener = new l20(manager, context);
                        service.A5(appId, new e.c.b.a.f.d_2<>(listener));
                    } catch (RemoteException exception) {
                        e.c.b.a.e.n.r.b_2.Y0("MobileAdsSettingManager initialization failed", exception);
                    }
                } else {
                    throw new IllegalArgumentException("Context cannot be null.");
                }
            }
        }
    }
}
