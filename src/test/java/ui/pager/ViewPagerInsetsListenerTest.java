/*
 * Tests that ViewPagerInsetsListener hands the window insets to each page and returns, for each
 * side, the smallest value any page leaves. It also checks that the package's PagerAdapter refuses
 * destroyItem unless a subclass overrides it.
 */
package ui.pager;

import static org.junit.Assert.assertEquals;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerInsetsListenerTest {
    private static View child(ViewPager pager, final int left, final int top) {
        View child = new View(pager.getContext());
        // The child consumes its left and top down to the given values and passes right and bottom
        // on unchanged.
        child.setOnApplyWindowInsetsListener((v, in) -> in.replaceSystemWindowInsets(left, top,
                in.getSystemWindowInsetRight(), in.getSystemWindowInsetBottom()));
        pager.addView(child);
        return child;
    }

    @Test
    public void eachSideIsTheSmallestLeftByAChild() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        child(pager, 10, 0);
        child(pager, 4, 20);
        WindowInsets insets = new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(10, 20, 30, 40)).build();
        WindowInsetsCompat result = new ViewPagerInsetsListener(pager)
                .onApplyWindowInsets(pager, WindowInsetsCompat.toWindowInsetsCompat(insets));
        // Left is min(10, 4) = 4 and top is min(0, 20) = 0; right 30 and bottom 40 are left
        // untouched by both children.
        assertEquals(Insets.of(4, 0, 30, 40), result.toWindowInsets().getSystemWindowInsets());
    }

    @Test(expected = UnsupportedOperationException.class)
    public void destroyItemThrowsUnlessOverridden() {
        // Only the two abstract methods are given, so destroyItem runs the base version.
        new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return false;
            }

            @Override
            public int getCount() {
                return 0;
            }
        }.destroyItem(null, 0, null);
    }
}
