// Stand-in for the ads SDK's rewarded ad (an ad service, not rebuilt): it keeps what it is asked
// and answers nothing by itself; a test plays the ad service by calling the listener.
package e.c.b.a.a.p;

import android.content.Context;

public final class c_2 {
    public final Context context;
    public a_2 listener;
    public String adUnitId;
    public int shows;

    public c_2(Context context) {
        this.context = context;
    }

    /** Shows the ad. */
    public void a() {
        shows++;
    }

    public void b(a_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad for the unit. */
    public void c(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
