/*
 * When the finished id equals the last utterance id, pending texts are cleared and native code is
 * told that playback ended. Any other id makes speakNext continue with the queue.
 */
package app.media;

import android.speech.tts.TextToSpeech;

import com.e1c.mobile.MultimediaToolsImpl;

public final class TtsCompletionListener implements TextToSpeech.OnUtteranceCompletedListener {

    public final MultimediaToolsImpl tools;

    public TtsCompletionListener(MultimediaToolsImpl t) {
        tools = t;
    }

    @Override
    public final void onUtteranceCompleted(String id) {
        if (id.equals(String.valueOf(tools.lastUtteranceId))) {
            tools.pendingTexts.clear();
            MultimediaToolsImpl.NativeOnPlayTextComplete(tools.nativeHandle);
        } else {
            tools.speakNext();
        }
    }
}
