package ui.pager;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import androidx.viewpager.widget.ViewPager;

import d.f.j.i;
import d.f.j.k;
import d.f.j.q;

/**
 * Dispatches pager insets to every child and consumes only the portion that all children consumed.
 */
public class ViewPagerInsetsListener implements i {
    public final ViewPager pager;
    public final Rect insets;

    public ViewPagerInsetsListener(final ViewPager pager) {
        super();
        this.pager = pager;
        this.insets = new Rect();
    }

    @Override
    public q a(final View view, final q insetsCompat) {
        // Let the pager apply its own insets first; if nothing remains, there is nothing to hand
        // to children.
        final q applied = k.l(view, insetsCompat);
        if (applied.e()) {
            return applied;
        }
        // Start from the full insets so each Math.min below can only shrink them.
        this.insets.left = applied.b();
        this.insets.top = applied.d();
        this.insets.right = applied.c();
        this.insets.bottom = applied.a();
        for (int i = 0; i < this.pager.getChildCount(); ++i) {
            final View child = this.pager.getChildAt(i);
            q childInsets;
            // Below API 21 children cannot consume insets, so the pager's insets pass through
            // unchanged.
            if (Build.VERSION.SDK_INT >= 21) {
                WindowInsets windowInsets = (WindowInsets)q.g(applied);
                final WindowInsets dispatchApplyWindowInsets = child.dispatchApplyWindowInsets(windowInsets);
                // Copy only when the child returned a different instance, so later children see an
                // independent object.
                if (dispatchApplyWindowInsets != windowInsets) {
                    windowInsets = new WindowInsets(dispatchApplyWindowInsets);
                }
                childInsets = q.h(windowInsets);
            }
            else {
                childInsets = applied;
            }
            // Keep the smallest value per side; for example, if one child leaves top 24 and
            // another leaves 0, top becomes 0.
            this.insets.left = Math.min(childInsets.b(), this.insets.left);
            this.insets.top = Math.min(childInsets.d(), this.insets.top);
            this.insets.right = Math.min(childInsets.c(), this.insets.right);
            this.insets.bottom = Math.min(childInsets.a(), this.insets.bottom);
        }
        return applied.f(this.insets.left, this.insets.top, this.insets.right, this.insets.bottom);
    }
}
