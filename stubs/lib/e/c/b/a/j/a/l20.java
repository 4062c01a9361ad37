// Stand-in for the ads SDK's initialization listener (an ad service, not rebuilt).
package e.c.b.a.j.a;

import android.content.Context;

public final class l20 {
    public final k20 manager;
    public final Context context;

    public l20(k20 manager, Context context) {
        this.manager = manager;
        this.context = context;
    }
}
