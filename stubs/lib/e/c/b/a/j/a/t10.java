// Stand-in for the ads SDK's settings service (an ad service, not rebuilt): the calls that
// MobileAdsInitializer makes.
package e.c.b.a.j.a;

import android.os.RemoteException;

import e.c.b.a.f.b_2;

public interface t10 {
    void C3() throws RemoteException;

    void A5(String appId, b_2 listener) throws RemoteException;
}
