package app.media;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import rs.mobile.acs.R;

/**
 * The floating menu panel that shows a toolbar's items.
 */
public class MenuPanel
{
	/**
	 * The panel's views and state: collapsed it shows the header and the toggle, expanded the list
	 * of items. The panel floats over the activity in a window of its own that passes on every touch
	 * outside the panel.
	 */
	public static class MenuPanelState
	{
		public final View panelView, headerView;
		public final LockableLinearLayout contentView;
		public final MenuListView listView;
		public final MenuItemAdapter adapter;
		public final ImageButton toggleView;
		public final Drawable expandIcon, collapseIcon;
		public final ViewGroup.LayoutParams collapsedStyle, expandedStyle;
		public boolean collapsed = true;
		/** The panel grows upwards, keeping its bottom edge. */
		public boolean bottomAnchored;
		public final Interpolator fastInterpolator = new DecelerateInterpolator(2f);
		public final Interpolator slowInterpolator = new AccelerateDecelerateInterpolator();
		public final Interpolator fadeInInterpolator = new DecelerateInterpolator();
		public final Interpolator fadeOutInterpolator = new AccelerateInterpolator();
		public final AnimationSet expandAnimations = new AnimationSet(false);
		public final AnimationSet collapseAnimations = new AnimationSet(false);
		public final MenuItemViewFactory viewFactory = new MenuItemViewFactory();
		public final MenuItem.OnMenuItemClickListener itemClickListener;
		/** The panel's bounds in its window: touches outside go on to the activity. */
		public final Region region = new Region();
		public final PopupWindow window;

		public MenuPanelState(ToolbarController toolbar, Context context)
		{
			itemClickListener = new MenuItemClickForwarder(toolbar);
			final int fill = ViewGroup.LayoutParams.MATCH_PARENT;
			// Sizes are in dp and truncated to pixels. At density 2 the collapsed panel is 400x96
			// px and the expanded one 480x576 px.
			float dp = context.getResources().getDisplayMetrics().density;
			collapsedStyle = new ViewGroup.LayoutParams((int) (200 * dp), (int) (48 * dp));
			expandedStyle = new ViewGroup.LayoutParams((int) (240 * dp), (int) (288 * dp));
			expandIcon = context.getDrawable(R.drawable.menu_expand);
			collapseIcon = context.getDrawable(R.drawable.menu_collapse);

			FrameLayout panel = new FrameLayout(context);
			panel.setBackgroundColor(Color.DKGRAY);
			panelView = panel;
			headerView = new View(context);
			headerView.setBackgroundColor(Color.GRAY);
			panel.addView(headerView, new FrameLayout.LayoutParams(fill, fill));

			// The list keeps its order, so item positions match the order in which
			// ToolbarController.addItem added them.
			listView = new MenuListView(context);
			adapter = new MenuItemAdapter(this, context, android.R.layout.simple_list_item_1);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new MenuItemClickListener(this, listView));
			contentView = new LockableLinearLayout(this, context);
			contentView.setOrientation(LinearLayout.VERTICAL);
			contentView.addView(listView, new LinearLayout.LayoutParams(fill, fill));
			// The content starts fully transparent and stays invisible until its alpha is raised,
			// even once it is made visible.
			contentView.setAlpha(0);
			FrameLayout.LayoutParams below = new FrameLayout.LayoutParams(fill, fill);
			// The content starts below the header strip, 96 px down at density 2.
			below.topMargin = collapsedStyle.height;
			panel.addView(contentView, below);

			toggleView = new ImageButton(context);
			toggleView.setImageDrawable(collapseIcon);
			toggleView.setOnClickListener(new MenuToggleListener(this, toggleView));
			// The toggle is a square as tall as the collapsed panel, in the panel's top-left
			// corner.
			panel.addView(toggleView, new FrameLayout.LayoutParams(collapsedStyle.height, collapsedStyle.height));

			PanelAnimationListener listener = new PanelAnimationListener(this);
			expandAnimations.setAnimationListener(listener);
			collapseAnimations.setAnimationListener(listener);
			// collapsed is still true here, so the content starts out gone and the header shown.
			updateViews();

			FrameLayout root = new FrameLayout(context);
			root.addView(panel, new FrameLayout.LayoutParams(collapsedStyle.width, collapsedStyle.height));
			// Every move or resize of the panel refreshes the touch region. Without this, touches
			// would go by stale bounds.
			panel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob)
				{
					updatePosition(MenuPanelState.this);
				}
			});
			// The window fills the screen. The interceptor lets every touch outside region through
			// to the activity.
			window = new PopupWindow(root, fill, fill);
			window.setTouchInterceptor(new RegionTouchForwarder(region));
		}

		/** On the right the panel keeps its right edge as it slides. */
		public boolean isRightAligned()
		{
			return panelView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
		}

		/** The duration scaled by the system's animator duration scale. */
		public long scaledDuration(long ms)
		{
			// A scale of 0, with animations off, gives 0 ms. When the setting is unset the scale
			// is 1. For example, 300 ms at scale 1.5 gives 450 ms.
			return (long) (ms * Settings.Global.getFloat(panelView.getContext().getContentResolver(),
					Settings.Global.ANIMATOR_DURATION_SCALE, 1f));
		}

		/** Settles the panel at its final size and lets the toggle be used again. */
		public void finishSlide()
		{
			// Called when a slide ends. The size follows collapsed, which must already hold the
			// new state.
			ViewGroup.LayoutParams style = collapsed ? collapsedStyle : expandedStyle;
			setSize(panelView, style.width, style.height);
			toggleView.setEnabled(true);
		}

		/** Shows the content when expanded, the header when collapsed. */
		public void updateViews()
		{
			contentView.setVisibility(collapsed ? View.GONE : View.VISIBLE);
			headerView.setVisibility(collapsed ? View.VISIBLE : View.GONE);
		}

		public static void setSize(View view, int width, int height)
		{
			// The view must already have layout params, as it does once added to a parent. They
			// are changed in place and set again so that a new layout is requested.
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = width;
			params.height = height;
			view.setLayoutParams(params);
		}

		/** Keeps the touch region on the panel's bounds. */
		public static void updatePosition(MenuPanelState panel)
		{
			View view = panel.panelView;
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// x and y include any translation, so the region follows a sliding panel. The size is
			// the requested one, not the measured one. For example, at (10, 20) with 400x96 it
			// covers (10,20)-(410,116).
			int x = (int) view.getX(), y = (int) view.getY();
			panel.region.set(x, y, x + params.width, y + params.height);
		}

		/** True while the panel slides. */
		public static boolean isLocked(MenuPanelState panel)
		{
			Animation animation = panel.panelView.getAnimation();
			// This is false when no animation is attached, and false again once it has ended.
			return animation != null && animation.hasStarted() && !animation.hasEnded();
		}

		/** Makes the view of an item: its title, at the given width. */
		public class MenuItemViewFactory
		{
			/**
			 * Every view is a TextView of the same type, so any convertView the list hands back
			 * can be cast.
			 */
			public int getItemViewType(MenuItem item) { return 0; }

			public int getViewTypeCount() { return 1; }

			public View getView(MenuItem item, int width, View convertView)
			{
				TextView view = convertView != null ? (TextView) convertView : new TextView(panelView.getContext());
				// The width comes from the caller; the height wraps the title.
				view.setLayoutParams(new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT));
				view.setTextColor(Color.WHITE);
				view.setText(item.getTitle());
				return view;
			}
		}

		/** The list of the panel's items. */
		public static class MenuListView extends ListView
		{
			public MenuListView(Context context) { super(context); }
		}
	}
}
