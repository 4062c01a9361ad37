// Stand-in for the support library's menu builder (outside code under an obfuscated name):
// hands on to a served android.view.Menu.
package d.b.o.j;

import android.view.Menu;
import android.view.MenuItem;

public class g {
    private final Menu menu;

    public g(Menu menu) {
        this.menu = menu;
    }

    /** Performs the item's action, as the menu builder does: Android's own Menu does it by id. */
    public boolean s(MenuItem item, Object presenter, int flags) {
        return menu.performIdentifierAction(item.getItemId(), flags);
    }
}
