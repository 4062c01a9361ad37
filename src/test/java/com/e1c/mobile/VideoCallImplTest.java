/*
 * Tests VideoCallImpl's exchange of session descriptions. Actions arrive through onAction by their
 * ordinal, and each description the call sets as its local one is sent to the engine as
 * NativeOnMessage. The message carries the call's handle and the id 5 the action was given.
 */
package com.e1c.mobile;

import static org.junit.Assert.*;

import app.media.CallStateHolder.Action;
import engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoCallImplTest {
    @Before
    public void reset() {
        Engine.reset();
    }

    @Test
    public void connectSendsTheOfferItSet() {
        VideoCallImpl call = new VideoCallImpl(3);
        call.onAction(Action.Connect.ordinal(), 5, null);
        String offer = call.connection.getLocalDescription().description;
        assertArrayEquals(new Object[] {3L, Action.OnSDPOffer.ordinal(), 5, offer}, Engine.heard("NativeOnMessage").get(0));
    }

    @Test
    public void remoteOfferIsAnswered() {
        // A minimal offer with one audio section; the callee is expected to keep it as its remote
        // description and answer it.
        String offer = "v=0\r\nm=audio\r\na=setup:actpass\r\n";
        VideoCallImpl callee = new VideoCallImpl(4);
        callee.onAction(Action.SDPOffer.ordinal(), 5, offer);
        String answer = callee.connection.getLocalDescription().description;
        assertEquals(offer, callee.connection.getRemoteDescription().description);
        assertArrayEquals(new Object[] {4L, Action.OnSDPAnswer.ordinal(), 5, answer}, Engine.heard("NativeOnMessage").get(0));
    }
}
