/*
 * Linear layout governed by the menu panel state's lock. While locked, it measures at exactly the
 * expanded style width and intercepts every touch, so its children get none. While unlocked, it
 * measures and dispatches touches normally.
 */
package app.media;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LockableLinearLayout extends LinearLayout {

    public final MenuPanel.MenuPanelState holder;

    public LockableLinearLayout(MenuPanel.MenuPanelState holder, Context context) {
        super(context);

        this.holder = holder;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MenuPanel.MenuPanelState.isLocked(holder)
                ? MeasureSpec.makeMeasureSpec(holder.expandedStyle.width, MeasureSpec.EXACTLY)
                : widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return MenuPanel.MenuPanelState.isLocked(holder);
    }
}
