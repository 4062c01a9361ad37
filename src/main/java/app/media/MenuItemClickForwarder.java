/*
 * Forwards each menu item click to the owner's menu through performItemAction, with a null view
 * and zero flags, and returns its result.
 */
package app.media;

import android.view.MenuItem;

public class MenuItemClickForwarder implements MenuItem.OnMenuItemClickListener {

    public final ToolbarController owner;

    public MenuItemClickForwarder(ToolbarController owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return owner.menu.performItemAction(item, null, 0);
    }
}
