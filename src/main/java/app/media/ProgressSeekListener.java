/*
 * Seeks the video only on user drags, so setProgress calls made by code (such as PlaybackTicker's)
 * do not seek. currentPosition and lastTickTime are reset together, so the next playback tick
 * counts elapsed time from the seek point rather than from the previous tick.
 */
package app.media;

import android.widget.SeekBar;

import com.e1c.mobile.CaptureActivity;

public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final CaptureActivity activity;
    public ProgressSeekListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && activity.videoPlayer != null) {
            activity.currentPosition = progress;
            activity.lastTickTime = System.currentTimeMillis();
            activity.positionText.setText(activity.formatTime(activity.currentPosition));
            activity.videoPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
