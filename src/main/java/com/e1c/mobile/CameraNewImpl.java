package com.e1c.mobile;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import java.util.Collections;
import java.util.Comparator;

import app.media.CameraPreviewTexture;

/**
 * Camera2 preview: the engine creates it with a context and shows its texture view; once the view has
 * chosen its preview size, the first camera is opened and previews into the view's surface.
 */
public class CameraNewImpl
{
	public CameraPreviewTexture texture;
	public CameraManager manager;
	public String cameraId;
	public CameraDevice device;
	public CameraCaptureSession session;
	/** The camera's callbacks run on the main thread, where the view calls in. */
	public Handler handler = new Handler(Looper.getMainLooper());

	public CameraNewImpl(Context context)
	{
		texture = new CameraPreviewTexture(context, this);
		manager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
		try
		{
			// Only the first camera is used. With no camera at all, indexing the empty list
			// throws; only CameraAccessException is caught.
			cameraId = manager.getCameraIdList()[0];
			StreamConfigurationMap map = manager.getCameraCharacteristics(cameraId)
					.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
			// The view chooses its preview size from these output sizes, then calls
			// onPreviewSizeChosen.
			texture.setSizes(map.getOutputSizes(SurfaceTexture.class));
		}
		catch (CameraAccessException exc)
		{
			exc.printStackTrace();
		}
	}

	/** Called by the view once its preview size is fixed: (re)opens the camera and starts the preview. */
	public void onPreviewSizeChosen()
	{
		// A new size reopens the camera. The old device is closed first, so only one stays open.
		if (device != null)
			device.close();
		try
		{
			manager.openCamera(cameraId, new CameraDevice.StateCallback()
			{
				@Override
				public void onOpened(CameraDevice camera)
				{
					device = camera;
					startPreview();
				}

				@Override
				public void onDisconnected(CameraDevice camera)
				{
					// device keeps pointing at the closed camera. The next onPreviewSizeChosen
					// closes it again before reopening.
					camera.close();
				}

				@Override
				public void onError(CameraDevice camera, int error)
				{
					camera.close();
				}
			}, handler);
		}
		catch (CameraAccessException exc)
		{
			exc.printStackTrace();
		}
	}

	public void startPreview()
	{
		SurfaceTexture surfaceTexture = texture.getSurfaceTexture();
		Size size = texture.getPreviewSize();
		// Set before the Surface is made, so the camera writes frames of the chosen size, e.g.
		// 1920x1080.
		surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
		final Surface surface = new Surface(surfaceTexture);
		try
		{
			// The session has this one output, and the preview request below must target the same
			// surface.
			device.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback()
			{
				@Override
				public void onConfigured(CameraCaptureSession captureSession)
				{
					try
					{
						CaptureRequest.Builder builder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
						builder.addTarget(surface);
						// No capture callback, so individual frames are not reported.
						captureSession.setRepeatingRequest(builder.build(), null, null);
						// Stored only once the repeating preview request is running.
						session = captureSession;
					}
					catch (CameraAccessException exc)
					{
						exc.printStackTrace();
					}
				}

				@Override
				public void onConfigureFailed(CameraCaptureSession captureSession)
				{
				}
			}, handler);
		}
		catch (CameraAccessException exc)
		{
			exc.printStackTrace();
		}
	}

	/** Orders sizes by area. */
	public static class SizeComparator implements Comparator<Size>
	{
		@Override
		public int compare(Size a, Size b)
		{
			// The areas are computed in long, so large sizes cannot overflow int. For example,
			// 1920x1080 against 1280x720 gives 2073600 - 921600, which is positive, so the result
			// is 1.
			return Long.signum((long)a.getWidth() * a.getHeight() - (long)b.getWidth() * b.getHeight());
		}
	}
}
