/*
 * When playback completes, this only abandons the audio focus requested through the tools' sound
 * focus listener, and reports nothing to native code.
 */
package app.media;

import android.media.MediaPlayer;

import com.e1c.mobile.MultimediaToolsImpl;

public final class AudioFocusReleaseListener implements MediaPlayer.OnCompletionListener {

    public final MultimediaToolsImpl tools;

    public AudioFocusReleaseListener(MultimediaToolsImpl t) {
        tools = t;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        tools.audioManager.abandonAudioFocus(tools.soundFocusListener);
    }
}
