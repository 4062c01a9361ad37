/*
 * Drives CaptureActivity under Robolectric through a photo, a video recorded and then reviewed on
 * its player, and a device turn, reading its fields and static angles directly. Each test starts
 * from the fake camera and camcorder profile that device() registers and from an empty Engine log,
 * where the shadows record each native call the app makes. Results are checked either as recorded
 * native calls or as the activity's result code and intent. Time moves only when the tests idle
 * the main looper.
 */
package com.e1c.mobile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import engine.Engine;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    @Before
    public void device() {
        // Camera 0 is registered with a sensor orientation of 90 degrees, and the photo test's
        // expected rotation depends on it.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // Camera 0 gets a high-quality camcorder profile of 1280 by 720 at 30 frames a second,
        // which the video tests record with.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                0, CamcorderProfile.QUALITY_HIGH, 2, 2, 8000000, 30, 1280, 720, 3, 96000, 48000, 2));
        // The angles are static, so without this reset a turn left over from one test would change
        // the next.
        CaptureActivity.previousAngle = CaptureActivity.currentAngle = 0;
        Engine.reset();
    }

    /**
     * setup() runs the activity through create, start and resume; the tests pass 1 for a photo and
     * 2 for a video.
     */
    private static CaptureActivity start(int mode) {
        return Robolectric.buildActivity(CaptureActivity.class, new Intent().putExtra("captureMode", mode))
                .setup().get();
    }

    /**
     * Throws ClassCastException if v's parent does not give it FrameLayout parameters.
     */
    private static int gravity(View v) {
        return ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity;
    }

    /** A finger's tap on the middle of the lowest row where v is drawn, as the window hands it on. */
    private static void tap(Activity a, View v) {
        shadowOf(getMainLooper()).idle(); // lays out the views just added
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // For a 200 by 40 view at window point (0, 1000), the tap lands at x = 100, y = 1039.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() - 1;
        View decor = a.getWindow().getDecorView();
        // Down at time 0 and up at 50 ms on the same point make a tap rather than a drag.
        // Dispatching through the decor view lets the window's own hit testing find the target.
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle(); // a click runs after the touch
    }

    @Test
    public void photoReachesTheEngineTurnedUpright() {
        App app = Robolectric.buildActivity(App.class).setup().get();
        App.sActivity.startActivityForResult(new Intent(app, CaptureActivity.class).putExtra("captureMode", 1), 9);
        // Robolectric records the started activity instead of launching it, so its intent is taken
        // back to build the capture activity that App asked for.
        Intent request = shadowOf(app).getNextStartedActivityForResult().intent;
        CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
        // Set after setup, so the angle is read when the photo is taken; with the camera at 90 and
        // the device at 270, the test expects a picture rotation of 180.
        CaptureActivity.currentAngle = 270;
        a.primaryButton.performClick();
        assertTrue(a.isFinishing());
        assertEquals(180, shadowOf(a.camera.getParameters()).getRotation());
        // Feeding the result back to App is what makes its shadow record NativeOnActivityResult
        // with request code 9.
        shadowOf(app).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        Object[] heard = Engine.heard("NativeOnActivityResult").get(0);
        assertEquals(Arrays.asList(9, Activity.RESULT_OK), Arrays.asList(heard[0], heard[1]));
        assertArrayEquals(new byte[0], ((Intent) heard[2]).getByteArrayExtra("photo")); // what the camera took
    }

    @Test
    public void videoRecordsIsReviewedAndComesBack() throws Exception {
        CaptureActivity a = start(2);
        a.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true); // as the window manager does
        // The first click on the primary button starts recording.
        a.primaryButton.performClick();
        ShadowMediaRecorder recorder = shadowOf(a.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        Set<ColorFilter> blinks = new HashSet<>();
        // Waits up to 300 real 10 ms pauses, about three seconds, running the main looper after
        // each, until two different indicator filters have been seen. PorterDuffColorFilter
        // compares color and mode, so repeats collapse in the set.
        for (int i = 0; i < 300 && blinks.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
            if (a.indicatorView.getColorFilter() != null)
                blinks.add(a.indicatorView.getColorFilter());
        }
        assertEquals(new HashSet<>(Arrays.asList(new PorterDuffColorFilter(-181455, PorterDuff.Mode.SRC_ATOP),
                new PorterDuffColorFilter(-5888224, PorterDuff.Mode.SRC_ATOP))), blinks);
        // Moving the looper clock 2.5 seconds shows "00:02", so the chronometer shows whole
        // seconds.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals("00:02", a.chronometer.getText().toString());

        // The second click stops recording and opens the recorded file in the review player.
        a.primaryButton.performClick();
        ShadowVideoView video = shadowOf(a.videoPlayer);
        assertEquals(recorder.getOutputPath(), video.getVideoPath());
        // 75000 ms is 75 seconds, shown as one minute and fifteen seconds, "1:15".
        video.setDuration(75000);
        video.getOnPreparedListener().onPrepared(null);
        assertEquals("1:15", a.durationText.getText().toString());
        // A tap on the seek bar is expected to pause playback and leave it at a position later
        // than zero.
        tap(a, a.seekBar);
        assertFalse(a.videoPlayer.isPlaying());
        assertTrue(a.videoPlayer.getCurrentPosition() > 0);
        assertEquals(a.formatTime(a.videoPlayer.getCurrentPosition()), a.positionText.getText().toString());
        // A user drag to 61000 ms shows "1:01" and seeks the player there.
        shadowOf(a.seekBar).getOnSeekBarChangeListener().onProgressChanged(a.seekBar, 61000, true);
        assertEquals("1:01", a.positionText.getText().toString());
        assertEquals(61000, a.videoPlayer.getCurrentPosition());
        a.primaryButton.performClick();
        assertTrue(a.videoPlayer.isPlaying());
        a.videoPlayer.pause(); // as the player does at the video's end
        // After the pause at the end, the position text is expected back at "0:00" within 100 ms.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("0:00", a.positionText.getText().toString());

        // The secondary button accepts the video and returns its file path as the result data.
        a.secondaryButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(recorder.getOutputPath(), shadowOf(a).getResultIntent().getData().getPath());
    }

    @Test
    public void heldTurnMovesAndTurnsControls() throws Exception {
        CaptureActivity a = start(2);
        // Starts and then stops a recording, so the controls are in their review layout.
        a.primaryButton.performClick();
        a.primaryButton.performClick();
        a.orientationListener.onOrientationChanged(270); // the device's top to the left
        assertEquals(0, CaptureActivity.previousAngle);
        // A single reading does not turn the controls; the same reading given again after 200 ms
        // does.
        Thread.sleep(200);
        a.orientationListener.onOrientationChanged(270);
        // A device reading of 270 is stored as a control angle of 90.
        assertEquals(90, CaptureActivity.previousAngle);
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, gravity(a.primaryButton));
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, gravity(a.secondaryButton));
        assertEquals(Gravity.RIGHT | Gravity.TOP, gravity(a.chronometer));
        assertEquals(90f, a.chronometer.getRotation(), 0);
        // The primary button moves with an animation, and the rotatable view's child is turned
        // once 100 ms of looper time have run.
        assertNotNull(a.primaryButton.getAnimation());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(90f, a.rotatableView.getChildAt(0).getRotation(), 0);
    }
}
