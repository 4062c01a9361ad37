/*
 * Runs Biometrics with handle 3 through Robolectric's BiometricPrompt shadow, one prompt per
 * outcome, then reads Engine's record of NativeOnAuthenticationResult calls. The calls are
 * compared in order, each written as handle:code:text.
 */
package com.e1c.mobile;

import static android.hardware.biometrics.BiometricPrompt.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowBiometricPrompt.*;

import android.content.DialogInterface;

import app.media.BiometricCancelListener;
import engine.Engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BiometricsTest {
    @Test
    public void reportsEachOutcome() {
        Engine.reset();
        Biometrics bio = new Biometrics(RuntimeEnvironment.getApplication(), 3);
        bio.authenticate("Sign in", "Back");
        assertEquals("Sign in", getCurrentPrompt().getTitle());
        assertEquals("Back", getCurrentPrompt().getNegativeButtonText());
        authenticateCurrentSessionSuccessfully();
        bio.authenticate("t", "c");
        // A cancel by the user and a cancel by the system are both expected to come back as 1 with
        // no text.
        authenticateCurrentSessionWithError(BIOMETRIC_ERROR_USER_CANCELED, "u");
        bio.authenticate("t", "c");
        authenticateCurrentSessionWithError(BIOMETRIC_ERROR_CANCELED, "s");
        bio.authenticate("t", "c");
        // Lockout is expected to come back as 2, carrying the error's message.
        authenticateCurrentSessionWithError(BIOMETRIC_ERROR_LOCKOUT, "locked");
        bio.authenticate("t", "c");
        ShadowLooper.idleMainLooper();
        // The negative button's listener is read by reflection from the prompt's
        // mNegativeButtonInfo and clicked directly as a BiometricCancelListener.
        BiometricCancelListener cancel = ReflectionHelpers.getField(
                ReflectionHelpers.getField(getCurrentPrompt(), "mNegativeButtonInfo"), "listener");
        cancel.onClick(null, DialogInterface.BUTTON_NEGATIVE);
        // Clicking the listener must cancel its signal, and it is expected to report 1 like the
        // other cancels.
        assertTrue(cancel.signal.isCanceled());
        List<String> results = new ArrayList<>();
        for (Object[] call : Engine.heard("NativeOnAuthenticationResult"))
            results.add(call[0] + ":" + call[1] + ":" + call[2]);
        // Success is 0 with null text. The five entries match the five prompts in order.
        assertEquals(Arrays.asList("3:0:null", "3:1:null", "3:1:null", "3:2:locked", "3:1:null"), results);
    }
}
