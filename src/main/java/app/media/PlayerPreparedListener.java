/*
 * When the player is prepared, sets the seek bar maximum to the video duration in milliseconds,
 * shows that duration as text and seeks to the start. It uses activity.videoPlayer rather than the
 * callback's player argument.
 */
package app.media;

import android.media.MediaPlayer;

import com.e1c.mobile.CaptureActivity;

public class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final CaptureActivity activity;
    public PlayerPreparedListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        int duration = activity.videoPlayer.getDuration();
        activity.seekBar.setMax(duration);
        activity.durationText.setText(activity.formatTime(duration));
        activity.videoPlayer.seekTo(0);
    }
}
