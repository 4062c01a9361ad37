// Stand-in for the ads SDK's service client (an ad service, not rebuilt).
package e.c.b.a.j.a;

import android.content.Context;

public final class j00 {
    public final o00 registry;
    public final Context context;

    public j00(o00 registry, Context context) {
        this.registry = registry;
        this.context = context;
    }
}
