// Stand-in for the support library's view helpers (outside code under an obfuscated name):
// hands on to Android's own View.
package d.f.j;

import android.view.View;

public final class k {
    /** Lets the view apply the insets itself and gives back what it left. */
    public static q l(View view, q insets) {
        return q.h(view.onApplyWindowInsets(q.g(insets)));
    }
}
