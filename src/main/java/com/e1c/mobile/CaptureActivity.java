package com.e1c.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import app.media.AutoFocusHelper;
import app.media.BlinkTask;
import app.media.CameraPreview;
import app.media.OrientationListener;
import app.media.PlaybackTicker;
import app.media.PlayerPreparedListener;
import app.media.ProgressSeekListener;
import rs.mobile.acs.R;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * The activity that the engine starts to take a photo (captureMode 1) or to record a video (captureMode 2)
 * that the user reviews before it is returned. The result carries the photo's JPEG bytes in EXTRA_PHOTO, or
 * the video file's Uri as its data. The screen stays portrait; the controls turn with the device instead.
 */
public class CaptureActivity extends Activity implements View.OnClickListener, Camera.PictureCallback
{
	/** The Intent extra that gives captureMode: 1 photo, 2 video. */
	public static final String EXTRA_MODE = "captureMode";
	/** The result extra that holds the photo's JPEG bytes. */
	public static final String EXTRA_PHOTO = "photo";

	/** The angle the controls are turned to, and the one the device was last seen at (0, 90, 180, 270). */
	public static int previousAngle;
	public static int currentAngle;
	public int captureMode;
	public FrameLayout root;
	public Camera camera;
	/** How the camera's sensor is turned against the screen. */
	public int sensorAngle;
	public CameraPreview preview;
	public AutoFocusHelper focusHelper;
	public OrientationListener orientationListener;
	public MediaRecorder recorder;
	public Timer blinkTimer;
	public File videoFile;
	public ImageView indicatorView;
	/** Primary: photo, or record/stop and then play/pause in the review; secondary: OK, returns the reviewed
	 * video. Nothing here needs the tertiary and extra buttons: they stay null. */
	public ImageButton primaryButton, secondaryButton, tertiaryButton, extraButton;
	public Chronometer chronometer;
	/** The review's position, seek bar and duration, turned with the controls. */
	public RotatableView rotatableView;
	public VideoView videoPlayer;
	public boolean playing;
	public long currentPosition;
	public long lastTickTime;
	public TextView positionText, durationText;
	public SeekBar seekBar;
	public Handler timerHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The screen stays portrait, so the display orientation set below holds for the activity's
		// whole life.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// A missing extra means photo.
		captureMode = getIntent().getIntExtra(EXTRA_MODE, 1);
		root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Camera 0 is used both for its info and for opening, so sensorAngle describes the opened
		// camera.
		Camera.getCameraInfo(0, info);
		sensorAngle = info.orientation;
		camera = Camera.open(0);
		// On a portrait screen the preview is turned by the sensor's angle, e.g. 90, to stand
		// upright.
		camera.setDisplayOrientation(sensorAngle);
		preview = new CameraPreview(this, camera, null);
		root.addView(preview, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER));
		focusHelper = new AutoFocusHelper(camera);
		// previousAngle is static, so a new activity places its controls at the last angle seen.
		primaryButton = addButton(captureMode == 1 ? R.drawable.capture_photo : R.drawable.capture_record,
			primaryButtonParams(previousAngle));
		// Only video mode has the indicator and the chronometer; in photo mode they stay null.
		if (captureMode == 2)
		{
			indicatorView = new ImageView(this);
			indicatorView.setImageResource(R.drawable.capture_indicator);
			indicatorView.setVisibility(View.INVISIBLE);
			root.addView(indicatorView, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL));
			chronometer = new Chronometer(this);
			chronometer.setTextColor(Color.WHITE);
			chronometer.setRotation(rotationForAngle(previousAngle));
			// The chronometer goes to the user's top left for the current angle.
			root.addView(chronometer, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT,
				gravityForAngle(previousAngle, Gravity.LEFT)));
		}
		orientationListener = new OrientationListener(this, this, SensorManager.SENSOR_DELAY_NORMAL);
		setContentView(root);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		orientationListener.enable();
	}

	@Override
	protected void onPause()
	{
		orientationListener.disable();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// recorder is non-null only while recording, and blinkTimer is always created along with
		// it.
		if (recorder != null)
		{
			recorder.release();
			blinkTimer.cancel();
		}
		releaseCamera();
		// Removes PlaybackTicker posts so none run after the activity is gone.
		timerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** Adds a button that shows the image, turned to previousAngle. */
	public ImageButton addButton(int image, FrameLayout.LayoutParams params)
	{
		ImageButton button = new ImageButton(this);
		button.setImageResource(image);
		button.setBackground(null);
		button.setRotation(rotationForAngle(previousAngle));
		button.setOnClickListener(this);
		root.addView(button, params);
		return button;
	}

	@Override
	public void onClick(View v)
	{
		// secondaryButton exists only in the review after a recording.
		if (v == secondaryButton)
		{
			setResult(RESULT_OK, new Intent().setData(Uri.fromFile(videoFile)));
			finish();
		}
		else if (videoPlayer != null)
		{
			playing = !playing;
			if (playing)
				videoPlayer.start();
			else
				videoPlayer.pause();
			primaryButton.setImageResource(playing ? R.drawable.capture_pause : R.drawable.capture_play);
		}
		else if (captureMode == 1)
		{
			// Disabled so a second tap cannot start another picture before onPictureTaken finishes
			// the activity.
			primaryButton.setEnabled(false);
			// Taking the picture stops the preview.
			focusHelper.cancelFocus();
			Camera.Parameters params = camera.getParameters();
			// The JPEG is marked with the rotation for the device's current angle.
			params.setRotation(imageRotation());
			camera.setParameters(params);
			camera.takePicture(null, null, this);
		}
		else if (recorder == null)
			startRecording();
		else
			stopRecording();
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera)
	{
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_PHOTO, data));
		finish();
	}

	/** How far a picture taken now must be turned to stand upright. */
	public int imageRotation()
	{
		// Adding 360 keeps the value from going negative. For example, sensor 90 with the device
		// at 270 gives (90+360-270)%360 = 180.
		return (sensorAngle + 360 - currentAngle) % 360;
	}

	/** Records the camera into a new file, with the indicator blinking and the chronometer running. */
	public void startRecording()
	{
		recorder = new MediaRecorder();
		try
		{
			// The file gets a unique name in the cache directory.
			videoFile = File.createTempFile("capture", ".mp4", getCacheDir());
			// The camera must be unlocked before MediaRecorder can use it.
			camera.unlock();
			recorder.setCamera(camera);
			// MediaRecorder requires the sources before the profile, the profile before the output
			// file, and prepare last. Reordering these calls throws IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setProfile(CamcorderProfile.get(0, CamcorderProfile.QUALITY_HIGH));
			recorder.setOutputFile(videoFile.getPath());
			recorder.setPreviewDisplay(preview.getHolder().getSurface());
			// Video gets the same rotation as photos.
			recorder.setOrientationHint(imageRotation());
			recorder.prepare();
		}
		catch (IOException e)
		{
			// recorder is nulled so the next tap tries recording afresh and onDestroy does not
			// release it twice.
			recorder.release();
			recorder = null;
			showError(Utils.getExceptionText(e));
			return;
		}
		recorder.start();
		indicatorView.setVisibility(View.VISIBLE);
		blinkTimer = new Timer();
		// Blinks every 500 ms from now on. The timer thread cannot touch views, so the task posts
		// to the UI thread.
		blinkTimer.schedule(new BlinkTimerTask(), 0, 500);
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();
		primaryButton.setImageResource(R.drawable.capture_stop);
	}

	/** Ends the recording, lets the camera go and shows the video for review. */
	public void stopRecording()
	{
		recorder.stop();
		recorder.release();
		recorder = null;
		blinkTimer.cancel();
		chronometer.stop();
		chronometer.setVisibility(View.GONE);
		indicatorView.setVisibility(View.GONE);
		// The camera is released and its preview removed before the player takes the screen.
		releaseCamera();
		root.removeView(preview);

		videoPlayer = new VideoView(this);
		videoPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
		videoPlayer.setVideoPath(videoFile.getPath());
		// Index 0 puts the player below the buttons that were added earlier.
		root.addView(videoPlayer, 0, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER));
		positionText = reviewText();
		durationText = reviewText();
		seekBar = new SeekBar(this);
		seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
		LinearLayout panel = new LinearLayout(this);
		panel.setGravity(Gravity.CENTER_VERTICAL);
		panel.addView(positionText);
		// Zero width with weight 1 gives the seek bar all the width between the two texts.
		panel.addView(seekBar, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
		panel.addView(durationText);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM);
		// Above the buttons, which sit at the user's bottom and are taller than their images.
		params.bottomMargin = primaryButton.getHeight();
		rotatableView = new RotatableView(this);
		rotatableView.angle = rotationForAngle(previousAngle);
		rotatableView.addView(panel, params);
		// Index 1 places the panel above the player and below the buttons.
		root.addView(rotatableView, 1, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
		primaryButton.setImageResource(R.drawable.capture_play);
		secondaryButton = addButton(R.drawable.capture_ok, secondaryButtonParams(previousAngle));
		timerHandler.post(new PlaybackTicker(this));
	}

	/** A text of the review panel, showing 0:00. */
	public TextView reviewText()
	{
		TextView text = new TextView(this);
		text.setTextColor(Color.WHITE);
		text.setText(formatTime(0));
		return text;
	}

	/** Stops the preview with its focus cycle and lets the camera go. */
	public void releaseCamera()
	{
		// Returns early if the camera is already gone, since both stopRecording and onDestroy call
		// this.
		if (camera == null)
			return;
		focusHelper.cancelFocus();
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	public void showError(String text)
	{
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/** The user's bottom middle. */
	public FrameLayout.LayoutParams primaryButtonParams(int angle)
	{
		return buttonParams(angle, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	/** The user's bottom right. */
	public FrameLayout.LayoutParams secondaryButtonParams(int angle)
	{
		return buttonParams(angle, Gravity.BOTTOM | Gravity.RIGHT);
	}

	/** The user's bottom left; no tertiary button is made here. */
	public FrameLayout.LayoutParams tertiaryButtonParams(int angle)
	{
		return buttonParams(angle, Gravity.BOTTOM | Gravity.LEFT);
	}

	/** The user's top right; no extra button is made here, so b has no use. */
	public FrameLayout.LayoutParams extraButtonParams(int angle, boolean b)
	{
		return buttonParams(angle, Gravity.TOP | Gravity.RIGHT);
	}

	public FrameLayout.LayoutParams buttonParams(int angle, int gravity)
	{
		return new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, gravityForAngle(angle, gravity));
	}

	/**
	 * The screen gravity of a place given as the user sees it (a Gravity; Gravity.LEFT is the top left)
	 * when the controls are turned clockwise by angle.
	 */
	public int gravityForAngle(int angle, int gravity)
	{
		// Places are mapped to x and y in -1..1, with right and bottom positive; any other
		// horizontal or vertical gravity counts as -1.
		int h = gravity & Gravity.HORIZONTAL_GRAVITY_MASK, v = gravity & Gravity.VERTICAL_GRAVITY_MASK;
		int x = h == Gravity.RIGHT ? 1 : h == Gravity.CENTER_HORIZONTAL ? 0 : -1;
		int y = v == Gravity.BOTTOM ? 1 : v == Gravity.CENTER_VERTICAL ? 0 : -1;
		// Each turn of 90 degrees clockwise maps (x, y) to (-y, x). BOTTOM|CENTER_HORIZONTAL (0,
		// 1) at 90 becomes (-1, 0), LEFT|CENTER_VERTICAL. angle should be a non-negative multiple
		// of 90; 0 leaves the place unchanged.
		for (int a = 0; a < angle; a += 90)
		{
			int t = x;
			x = -y;
			y = t;
		}
		return (x < 0 ? Gravity.LEFT : x > 0 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL)
			| (y < 0 ? Gravity.TOP : y > 0 ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL);
	}

	/** The view rotation for an angle, the short way from upright (270 is -90). */
	public int rotationForAngle(int angle)
	{
		// 270 becomes -90, so an animation from 0 turns 90 degrees rather than 270. 180 stays 180.
		return angle > 180 ? angle - 360 : angle;
	}

	public Animation rotateAnimation(int from, int to, int pivotX, int pivotY)
	{
		Animation animation = new RotateAnimation(from, to, pivotX, pivotY);
		animation.setDuration(300);
		// Keeps the end rotation after the 300 ms animation finishes.
		animation.setFillAfter(true);
		return animation;
	}

	/** Minutes and seconds, e.g. 1:05. */
	public String formatTime(long ms)
	{
		// Minutes do not wrap at an hour: 3725000 ms gives 62:05.
		return String.format("%d:%02d", ms / 60000, ms / 1000 % 60);
	}

	/** The video played to its end: the review goes back to its start. */
	public void onPlaybackFinished()
	{
		playing = false;
		positionText.setText(formatTime(0));
		seekBar.setProgress(0);
		primaryButton.setImageResource(R.drawable.capture_play);
	}

	/** Blinks the indicator on the UI thread while a video records. */
	public class BlinkTimerTask extends TimerTask
	{
		public boolean blinkOn;
		/**
		 * BlinkTask reaches the activity's views through outer and flips blinkOn.
		 */
		public final CaptureActivity outer = CaptureActivity.this;

		@Override
		public void run()
		{
			outer.runOnUiThread(new BlinkTask(this));
		}
	}

	/** A view whose children are laid out turned clockwise by angle (a multiple of 90) about its centre. */
	public static class RotatableView extends FrameLayout
	{
		public int angle;

		public RotatableView(Context context)
		{
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			// When sideways, the children are measured in the swapped box and the result is
			// swapped back. For a 1080x1920 parent at 90, the children get 1920 wide by 1080 tall.
			if (angle % 180 == 0)
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			else
			{
				super.onMeasure(heightMeasureSpec, widthMeasureSpec);
				setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
			}
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom)
		{
			int w = right - left, h = bottom - top;
			boolean sideways = angle % 180 != 0;
			// Children are laid out in the unturned box, h by w when sideways.
			super.onLayout(changed, 0, 0, sideways ? h : w, sideways ? w : h);
			for (int i = 0; i < getChildCount(); i++)
			{
				View child = getChildAt(i);
				if (sideways)
				{
					// This moves the swapped box's centre onto the view's centre. With w=1080 and
					// h=1920, it shifts by -420 horizontally and +420 vertically.
					child.offsetLeftAndRight((w - h) / 2);
					child.offsetTopAndBottom((h - w) / 2);
				}
				// The pivot is the view's centre in the child's own coordinates, so every child
				// turns about the same point.
				child.setPivotX(w / 2f - child.getLeft());
				child.setPivotY(h / 2f - child.getTop());
				child.setRotation(angle);
			}
		}
	}
}
