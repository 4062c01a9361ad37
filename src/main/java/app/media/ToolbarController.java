package app.media;

import android.app.Activity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * The toolbar the engine creates over App (com.e1c.mobile.App.sActivity): its items are held by a
 * menu builder and shown in a floating MenuPanel.
 */
public class ToolbarController
{
	public final Activity activity;
	public final MenuBuilder menu;
	public final MenuPanel.MenuPanelState panel;

	public ToolbarController(Activity activity)
	{
		this.activity = activity;
		menu = new MenuBuilder(activity);
		// The panel is built last: its constructor is handed this, and menu is already set by
		// then.
		panel = new MenuPanel.MenuPanelState(this, activity);
	}

	/** Adds an item to the menu and to the panel. */
	public MenuItem addItem(int id, String title)
	{
		// Group and order are NONE, so items keep their insertion order. The same item object also
		// goes to the panel's adapter.
		MenuItem item = menu.add(Menu.NONE, id, Menu.NONE, title);
		panel.adapter.add(item);
		return item;
	}

	/** Shows the panel over the activity, in its own window. */
	public void showPanel()
	{
		// No gravity and offset 0,0: the full-screen window covers the activity from its top-left.
		// The decor view must be attached to a window.
		panel.window.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
	}
}
