package app.media;

import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

public class MenuItemClickListener implements AdapterView.OnItemClickListener
{
    public final MenuPanel.MenuPanelState panel;
    public final MenuPanel.MenuPanelState.MenuListView menuList;

    public MenuItemClickListener(MenuPanel.MenuPanelState panel, MenuPanel.MenuPanelState.MenuListView menuList)
    {
        this.panel = panel;
        this.menuList = menuList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // The item comes from the list's adapter, not from the adapterView argument.
        MenuItem item = (MenuItem) menuList.getAdapter().getItem(position);
        MenuItem.OnMenuItemClickListener listener = panel.itemClickListener;
        if(listener != null)
        {
            listener.onMenuItemClick(item);
        }
    }
}
