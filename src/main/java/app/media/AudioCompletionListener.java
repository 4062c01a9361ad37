/*
 * Handles the end of audio playback: it releases audio focus, tells native code where playback
 * stopped, and cleans up any temporary audio file.
 */
package app.media;

import android.media.MediaPlayer;

import com.e1c.mobile.MultimediaToolsImpl;

public final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    public final MultimediaToolsImpl tools;

    public AudioCompletionListener(MultimediaToolsImpl t) {
        tools = t;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        tools.audioManager.abandonAudioFocus(tools.audioFocusListener);
        // getCurrentPosition is in milliseconds and integer division truncates, so 2999 ms reports
        // 2.
        MultimediaToolsImpl.NativePlayAudioComplete(tools.nativeHandle, mediaplayer.getCurrentPosition() / 1000);
        if (tools.tempAudioFile != null) {
            tools.tempAudioFile.delete();
            tools.tempAudioFile = null;
        }
    }
}
