package app.media;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class MenuItemAdapter extends ArrayAdapter<MenuItem>
{
    public final MenuPanel.MenuPanelState panel;

    public MenuItemAdapter(MenuPanel.MenuPanelState panel, Context context, int layout)
    {
        super(context, layout);
        this.panel =panel;
    }

    @Override
    public int getItemViewType(int position)
    {
        MenuPanel.MenuPanelState.MenuItemViewFactory factory= panel.viewFactory;
        MenuItem item = getItem(position);
        // View types come from the factory so recycled views match their items.
        return factory.getItemViewType(item);
    }

    @Override
    public int getViewTypeCount()
    {
        MenuPanel.MenuPanelState.MenuItemViewFactory factory= panel.viewFactory;
        return factory.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MenuPanel.MenuPanelState.MenuItemViewFactory factory= panel.viewFactory;
        MenuItem item = getItem(position);
        // Items are always built for the collapsed width, even when the panel is expanded.
        int width= panel.collapsedStyle.width;
        return factory.getView(item, width, convertView);
    }
}
