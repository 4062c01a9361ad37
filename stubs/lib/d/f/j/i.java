// Stand-in for the support library's window insets listener (outside code under an obfuscated name).
package d.f.j;

import android.view.View;

public interface i {
    q a(View view, q insets);
}
