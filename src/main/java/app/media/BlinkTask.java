/*
 * Each run flips the blink task's on state, tints its indicator view with one of two colors, and
 * requests a redraw.
 */
package app.media;

import com.e1c.mobile.CaptureActivity;

public final class BlinkTask implements Runnable {

    public final CaptureActivity.BlinkTimerTask task;

    public BlinkTask(CaptureActivity.BlinkTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.blinkOn ^= true;
        task.outer.indicatorView.setColorFilter(task.blinkOn ? -181455 : -5888224);
        task.outer.indicatorView.postInvalidate();
    }
}
