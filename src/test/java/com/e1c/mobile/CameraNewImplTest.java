/*
 * Gives Robolectric's CameraManager one camera that offers three output sizes. It then drives the
 * CameraNewImpl preview texture's surface callbacks and checks three things: which size is chosen,
 * that the SurfaceTexture's buffer is set to that size, and that a capture session opens.
 */
package com.e1c.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;

import app.media.CameraPreviewTexture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

@RunWith(RobolectricTestRunner.class)
public class CameraNewImplTest {
    /**
     * Holds the last buffer size set on the surface.
     */
    Size buffer;

    @Test
    public void previewsAtTheChosenSize() {
        Context context = RuntimeEnvironment.getApplication();
        StreamConfigurationMapBuilder map = StreamConfigurationMapBuilder.newBuilder();
        // The sizes are not in size order, so the result cannot rest on the order they were given.
        for (Size s : new Size[] {new Size(640, 360), new Size(1920, 1080), new Size(1280, 720)})
            map.addOutputSize(s);
        CameraCharacteristics chars = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(chars).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build());
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", chars);

        CameraNewImpl camera = new CameraNewImpl(context);
        CameraPreviewTexture view = camera.texture;
        // The subclass records setDefaultBufferSize's arguments into buffer and does not apply
        // them.
        SurfaceTexture st = new SurfaceTexture(false) {
            @Override
            public void setDefaultBufferSize(int w, int h) {
                buffer = new Size(w, h);
            }
        };
        view.setSurfaceTexture(st);
        // The smallest size that covers the view.
        view.onSurfaceTextureAvailable(st, 720, 1280);
        // Drains the main looper so queued camera callbacks have run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The 720x1280 view is portrait. As landscape, 1280x720 covers it exactly, 640x360 is too
        // small, and 1920x1080 is larger than needed.
        assertEquals(new Size(1280, 720), view.getPreviewSize());
        assertEquals(view.getPreviewSize(), buffer);
        assertNotNull(camera.session);

        // None covers the view: the largest, on a new surface.
        view.onSurfaceTextureDestroyed(st);
        // At 1440x2560 the view is larger than every offered size, so the largest one, 1920x1080,
        // is expected.
        view.onSurfaceTextureAvailable(st, 1440, 2560);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new Size(1920, 1080), buffer);
    }
}
