/*
 * Drives AdvertisingManagerImpl under Robolectric and reads back, through Engine.heard, the native
 * calls the manager made. The test calls the ad's listener methods directly and so fixes their
 * order itself. setUp clears Engine's record and uses handle 5, which comes back as the first
 * argument of each closed report.
 */
package com.e1c.mobile;

import static org.junit.Assert.*;

import e.c.b.a.j.a.e00;
import e.c.b.a.j.a.k20;
import e.c.b.a.j.a.l5;
import engine.Engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingManagerImplTest {
    AdvertisingManagerImpl ads;

    @Before
    public void setUp() {
        Engine.reset();
        ads = new AdvertisingManagerImpl(RuntimeEnvironment.getApplication(), 5);
    }

    static List<Object> statuses() {
        List<Object> found = new ArrayList<>();
        for (Object[] call : Engine.heard("NativeOnAdUnitChangedStatus"))
            found.add(call[1] + ":" + call[2]);
        return found;
    }

    @Test
    public void startsLoadsShowsAndRewards() {
        ads.start("app-1");
        e00 service = (e00) k20.b().a;
        assertTrue(service.initialized);
        assertEquals("app-1", service.appId);
        ads.load("unit");
        assertEquals("unit", ads.ad.adUnitId);
        ads.ad.listener.o0();
        ads.show();
        assertEquals(1, ads.ad.shows);
        ads.ad.listener.E();
        ads.ad.listener.p0(new l5(10, "coins"));
        ads.ad.listener.B();
        // Three status reports are expected in this order. Then one closed report must carry the
        // handle, the unit, and the 10 and "coins" that were given to l5.
        assertEquals(Arrays.asList("unit:2", "unit:3", "unit:0"), statuses());
        assertArrayEquals(new Object[] {5L, "unit", 10, "coins"}, Engine.heard("NativeOnAdUnitClosed").get(0));
    }

    @Test
    public void showAskedBeforeLoadWaitsForIt() {
        ads.load("u1");
        ads.show();
        // show() asked before the ad has loaded does not show it. The next listener call then
        // shows it exactly once.
        assertEquals(0, ads.ad.shows);
        ads.ad.listener.o0();
        assertEquals(1, ads.ad.shows);
        ads.load("u2");
        ads.show();
        // For u2 a different listener call comes instead: nothing is shown, u2's status goes to 0,
        // and its closed report has 0 and an empty string.
        ads.ad.listener.W(3);
        assertEquals(0, ads.ad.shows);
        assertEquals(Arrays.asList("u1:2", "u2:0"), statuses());
        assertArrayEquals(new Object[] {5L, "u2", 0, ""}, Engine.heard("NativeOnAdUnitClosed").get(0));
    }
}
