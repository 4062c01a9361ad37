/*
 * Turns orientation sensor readings into a 0, 90, 180 or 270 degree angle, stored in
 * CaptureActivity's static currentAngle. Once that angle has held for over 150 ms, it re-lays-out
 * and animates the capture screen's controls. lastAngle and angleChangeTime track the pending
 * change between sensor callbacks. The static previousAngle records the angle the controls already
 * show, so a jitter that returns to it changes nothing. All layout parameters and rotations come
 * from CaptureActivity helper methods.
 */
package app.media;

import android.content.Context;
import android.view.OrientationEventListener;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.e1c.mobile.CaptureActivity;

public class OrientationListener extends OrientationEventListener {

    public final CaptureActivity activity;
    public long angleChangeTime = 0;
    /**
     * Starts at the angle the controls already show, so no change is pending at creation.
     */
    public int lastAngle = CaptureActivity.previousAngle;

	public OrientationListener(CaptureActivity activity, Context context, int rate) {
		super(context, rate);
		this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            // snap the sensor orientation to a multiple of 90 degrees
            int angle = (405 - orientation) / 90 * 90;
            // Worked values: orientation 0 gives 405/90*90 = 360, wrapped to 0; orientation 100
            // gives 305/90*90 = 270; 359 gives 0. The 45-degree offset centres each band on its
            // multiple of 90.
            while (angle >= 360)
                angle -= 360;
            CaptureActivity.currentAngle = angle;
			if (lastAngle != CaptureActivity.currentAngle) {
                // Each new angle restarts the 150 ms wait from this moment.
                angleChangeTime = System.currentTimeMillis();
				lastAngle = CaptureActivity.currentAngle;
            }
        }

        // apply the new angle only once it has stayed the same for a moment
        if (angleChangeTime != 0 && System.currentTimeMillis() - angleChangeTime > 150)
         {
			// The settle check runs only inside a sensor callback, including unknown-orientation
			// ones, so the update happens at the first callback after 150 ms. Clearing the time
			// makes it apply once.
			angleChangeTime = 0;

			if (CaptureActivity.previousAngle != CaptureActivity.currentAngle) {
				// place the controls for the new angle
				int angle = CaptureActivity.currentAngle;
				ImageButton primary = activity.primaryButton;
				if (primary != null)
					primary.setLayoutParams(activity.primaryButtonParams(angle));
				ImageButton secondary = activity.secondaryButton;
				if (secondary != null)
					secondary.setLayoutParams(activity.secondaryButtonParams(angle));
				ImageButton tertiary = activity.tertiaryButton;
				if (tertiary != null)
					tertiary.setLayoutParams(activity.tertiaryButtonParams(angle));
				// The chronometer is repositioned only in capture mode 2. The extra button is
				// repositioned only outside mode 1 and only when there is no rotatableView.
				if (activity.captureMode == 2) {
					Chronometer chronometer = activity.chronometer;
					if (chronometer != null) {
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						params.gravity = activity.gravityForAngle(angle, 3);
						chronometer.setLayoutParams(params);
					}
				}
				if (activity.captureMode != 1 && activity.rotatableView == null) {
					ImageButton extra = activity.extraButton;
					if (extra != null)
						extra.setLayoutParams(activity.extraButtonParams(angle, true));
				}

				// rotate the controls from the previous angle to the new one
				int fromRotation = activity.rotationForAngle(CaptureActivity.previousAngle);
				// Both rotations come from rotationForAngle, so the animation runs from the
				// rotation the controls showed to the new one.
				int toRotation = activity.rotationForAngle(CaptureActivity.currentAngle);
				if (activity.primaryButton != null) {
					// The view's own rotation is reset to 0, so the animation's transform alone
					// sets the shown angle instead of adding to a leftover rotation.
					activity.primaryButton.setRotation(0.0F);
					ImageButton button = activity.primaryButton;
					button.startAnimation(activity.rotateAnimation(fromRotation, toRotation,
							button.getWidth() >> 1, button.getHeight() >> 1));
				}
				if (activity.tertiaryButton != null) {
					activity.tertiaryButton.setRotation(0.0F);
					ImageButton button = activity.tertiaryButton;
					button.startAnimation(activity.rotateAnimation(fromRotation, toRotation,
							button.getWidth() >> 1, button.getHeight() >> 1));
				}
				if (activity.secondaryButton != null) {
					activity.secondaryButton.setRotation(0.0F);
					ImageButton button = activity.secondaryButton;
					button.startAnimation(activity.rotateAnimation(fromRotation, toRotation,
							button.getWidth() >> 1, button.getHeight() >> 1));
				}
				if (activity.captureMode == 2) {
					Chronometer chronometer = activity.chronometer;
					if (chronometer != null) {
						// The chronometer is rotated directly about its centre rather than
						// animated.
						chronometer.setPivotX(chronometer.getWidth() >> 1);
						chronometer.setPivotY(chronometer.getHeight() >> 1);
						chronometer.setRotation(toRotation);
					}
				}
				CaptureActivity.RotatableView rotatableView = activity.rotatableView;
				if (rotatableView != null) {
					// A rotatableView takes the new angle and lays itself out again; when it
					// exists, the extra button is not animated.
					rotatableView.angle = toRotation;
					rotatableView.requestLayout();
				} else if (activity.extraButton != null) {
					activity.extraButton.setRotation(0.0F);
					ImageButton button = activity.extraButton;
					button.startAnimation(activity.rotateAnimation(fromRotation, toRotation,
							button.getWidth() >> 1, button.getHeight() >> 1));
				}

				// Recorded only after the controls are updated; later settles compare against this
				// value.
				CaptureActivity.previousAngle = CaptureActivity.currentAngle;
            }
        }
    }
}
