/*
 * Runs ToolbarController's menu panel inside a real App activity under Robolectric and checks its
 * expand and collapse animation, right-to-left placement, item clicks and touch routing. setUp
 * shows the panel and lets one frame pass before each test. frames() then advances the main looper
 * in 16 ms steps, so animation progress is counted in frames.
 */
package app.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.e1c.mobile.App;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class MenuPanelTest {
    App app;
    ToolbarController toolbar;
    MenuPanel.MenuPanelState panel;

    @Before
    public void setUp() {
        app = Robolectric.buildActivity(App.class).setup().get();
        toolbar = new ToolbarController(app);
        panel = toolbar.panel;
        toolbar.showPanel();
        // One frame lets the shown panel be laid out before the tests read its size and position.
        frames(1);
    }

    void frames(int n) {
        // Each step idles the main looper for 16 ms, about one frame at 60 Hz.
        for (int i = 0; i < n; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    @Test
    public void toggleExpandsAndCollapses() {
        ShadowChoreographer.setPaused(true);
        panel.toggleView.performClick();
        frames(3);
        // Three frames in, the animation is still running and the toggle stays disabled.
        assertFalse(panel.toggleView.isEnabled());
        // 100 frames, about 1.6 seconds, is taken as long enough for the animation to finish.
        frames(100);
        assertTrue(panel.toggleView.isEnabled());
        // Expanded, the panel takes expandedStyle's size, shows its content and hides its header.
        // The second click below must reverse all four.
        assertEquals(panel.expandedStyle.width, panel.panelView.getWidth());
        assertEquals(panel.expandedStyle.height, panel.panelView.getHeight());
        assertEquals(View.VISIBLE, panel.contentView.getVisibility());
        assertEquals(View.GONE, panel.headerView.getVisibility());

        panel.toggleView.performClick();
        frames(100);
        assertTrue(panel.toggleView.isEnabled());
        assertEquals(panel.collapsedStyle.width, panel.panelView.getWidth());
        assertEquals(panel.collapsedStyle.height, panel.panelView.getHeight());
        assertEquals(View.GONE, panel.contentView.getVisibility());
        assertEquals(View.VISIBLE, panel.headerView.getVisibility());
    }

    @Test
    @Config(qualifiers = "ar-ldrtl")
    public void rightToLeftPanelExpandsKeepingItsRightEdge() {
        // The ar-ldrtl qualifier gives a right-to-left layout, under which the panel is expected
        // to sit on the right.
        assertTrue(panel.isRightAligned());
        float right = panel.panelView.getX() + panel.panelView.getWidth();
        ShadowChoreographer.setPaused(true);
        panel.toggleView.performClick();
        frames(100);
        assertEquals(panel.expandedStyle.width, panel.panelView.getWidth());
        // The right edge must not move at all (delta 0), so widening has to shift x left by
        // exactly the added width.
        assertEquals(right, panel.panelView.getX() + panel.panelView.getWidth(), 0);
    }

    @Test
    public void itemClickRunsItsActionOnTheMenu() {
        toolbar.addItem(1, "One");
        final List<MenuItem> ran = new ArrayList<>();
        MenuItem two = toolbar.addItem(2, "Two");
        two.setOnMenuItemClickListener(item -> ran.add(item));
        // This clicks position 1, the second item added, with id 2. Only that item's own listener
        // should run, and it should receive the item itself.
        panel.listView.performItemClick(null, 1, 2);
        assertEquals(List.of(two), ran);
    }

    @Test
    public void touchOutsidePanelReachesApp() {
        final List<MotionEvent> heard = new ArrayList<>();
        app.findViewById(android.R.id.content).setOnTouchListener((v, e) -> heard.add(e));
        View window = panel.panelView.getRootView();
        // The down and up at (20,20) land on the panel's toggle, so the content view behind it
        // must hear nothing.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 20, 20, 0));
        frames(1);
        assertTrue(heard.isEmpty());
        assertFalse(panel.collapsed); // the toggle took the click
        // A touch at (20,300), away from the panel, must reach the activity's content listener.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 300, 0));
        assertEquals(1, heard.size());
    }
}
