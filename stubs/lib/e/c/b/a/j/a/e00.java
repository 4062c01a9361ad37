// Stand-in for the ads SDK's settings service (an ad service, not rebuilt): it keeps what it is
// asked and answers nothing by itself.
package e.c.b.a.j.a;

import android.content.Context;

import e.c.b.a.f.b_2;

public final class e00 implements t10 {
    public final Context context;
    public final j00 client;
    public boolean initialized;
    public String appId;
    public b_2 listener;

    private e00(Context context, j00 client) {
        this.context = context;
        this.client = client;
    }

    public static t10 a(Context context, boolean unused, j00 client) {
        return new e00(context, client);
    }

    @Override
    public void C3() {
        initialized = true;
    }

    @Override
    public void A5(String appId, b_2 listener) {
        this.appId = appId;
        this.listener = listener;
    }
}
