/*
 * Starts App under Robolectric in two ways. The normal start must record the activity in
 * App.sActivity and show no dialog. The second start has loadEngine shadowed to throw; it must
 * show the error dialog with the expected texts, and its Exit button must finish the activity.
 */
package com.e1c.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /** Plays a device whose engine library is missing. */
    @Implements(App.class)
    public static class ShadowAppWithoutEngine extends ShadowActivity {
        @Implementation
        protected static void loadEngine() {
            // UnsatisfiedLinkError is what a failed native library load throws, so App sees the
            // same error it would get on such a device.
            throw new UnsatisfiedLinkError("no engine");
        }
    }

    @Test
    public void startsAndKeepsItself() {
        App app = Robolectric.buildActivity(App.class).setup().get();
        assertSame(app, App.sActivity);
        // A normal start shows no dialog at all.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(shadows = ShadowAppWithoutEngine.class)
    public void failedLoadShowsErrorAndExitFinishes() {
        App app = Robolectric.buildActivity(App.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shown = shadowOf(dialog);
        assertEquals("Error", shown.getTitle().toString());
        assertEquals("The application libraries could not be loaded.", shown.getMessage().toString());
        assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Drains the main looper so that work queued by the click has run before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.isFinishing());
    }
}
