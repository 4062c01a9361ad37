/*
 * Applies window insets to a ViewPager so that each page child sees the same full system window
 * insets. The pager applies them to itself first, and stops there if they were consumed. Otherwise
 * every child is dispatched the original insets, and the pager returns insets reduced, per side,
 * to the smallest value any child left. One Rect is reused across calls to collect these minimums.
 */
package ui.pager;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerInsetsListener implements OnApplyWindowInsetsListener {
    public final ViewPager pager;
    public final Rect insets;

    public ViewPagerInsetsListener(final ViewPager pager) {
        super();
        this.pager = pager;
        this.insets = new Rect();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(final View view, final WindowInsetsCompat insetsCompat) {
        // Lets the pager apply the insets to itself first, for example as padding when it fits
        // system windows.
        final WindowInsetsCompat applied = ViewCompat.onApplyWindowInsets(view, insetsCompat);
        if (applied.isConsumed()) {
            return applied;
        }
        // Starts from the full insets; each child can only lower a side, so a left inset of 24
        // with children leaving 24 and 0 yields 0.
        this.insets.left = applied.getSystemWindowInsetLeft();
        this.insets.top = applied.getSystemWindowInsetTop();
        this.insets.right = applied.getSystemWindowInsetRight();
        this.insets.bottom = applied.getSystemWindowInsetBottom();
        for (int i = 0; i < this.pager.getChildCount(); ++i) {
            final View child = this.pager.getChildAt(i);
            WindowInsetsCompat childInsets;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Every child gets the same original insets, so what one child consumes never
                // reaches the next.
                WindowInsets windowInsets = applied.toWindowInsets();
                final WindowInsets dispatchApplyWindowInsets = child.dispatchApplyWindowInsets(windowInsets);
                if (dispatchApplyWindowInsets != windowInsets) {
                    windowInsets = new WindowInsets(dispatchApplyWindowInsets);
                }
                childInsets = WindowInsetsCompat.toWindowInsetsCompat(windowInsets);
            }
            else {
                // Below Lollipop, children are not dispatched to, and the insets pass through
                // unchanged.
                childInsets = applied;
            }
            this.insets.left = Math.min(childInsets.getSystemWindowInsetLeft(), this.insets.left);
            this.insets.top = Math.min(childInsets.getSystemWindowInsetTop(), this.insets.top);
            this.insets.right = Math.min(childInsets.getSystemWindowInsetRight(), this.insets.right);
            this.insets.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), this.insets.bottom);
        }
        // The pager reports, per side, only what its children left unconsumed.
        return applied.replaceSystemWindowInsets(this.insets.left, this.insets.top, this.insets.right, this.insets.bottom);
    }
}
