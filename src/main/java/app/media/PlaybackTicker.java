/*
 * Every 50 ms, adds the wall-clock time since the last tick to CaptureActivity's currentPosition,
 * capped at the video duration, and refreshes the position text and seek bar. When the player
 * stops, the position returns to 0 and onPlaybackFinished runs. It reposts itself until
 * videoPlayer becomes null.
 */
package app.media;

import com.e1c.mobile.CaptureActivity;

public class PlaybackTicker implements Runnable {
    public final CaptureActivity activity;
    public PlaybackTicker(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.videoPlayer != null) {
            long now = System.currentTimeMillis();
            if (activity.playing) {
                activity.currentPosition = Math.min(activity.currentPosition + now - activity.lastTickTime,
                        activity.videoPlayer.getDuration());
                activity.positionText.setText(activity.formatTime(activity.currentPosition));
                activity.seekBar.setProgress((int) activity.currentPosition);
                if (!activity.videoPlayer.isPlaying()) {
                    activity.currentPosition = 0;
                    activity.onPlaybackFinished();
                }
            }
            // Refreshed even while paused, so resuming does not count paused time.
            activity.lastTickTime = now;
            activity.timerHandler.postDelayed(this, 50);
        }
    }
}
