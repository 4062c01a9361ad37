/*
 * Runs once the speech engine reports initialization. On newer systems it builds the tools' inner
 * progress listener and attaches it through reflection; on older ones it attaches
 * TtsCompletionListener. In both cases it then creates the tools' TtsCallback and notifies native
 * code that the engine is ready.
 */
package app.media;

import android.os.Build;
import android.speech.tts.TextToSpeech;

import com.e1c.mobile.MultimediaToolsImpl;
import com.e1c.mobile.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class TtsInitListener implements TextToSpeech.OnInitListener {

    public final MultimediaToolsImpl tools;

    public TtsInitListener(MultimediaToolsImpl t) {
        tools = t;
    }

    @Override
    public final void onInit(int status) {
        if (Utils.getAndroidVersionCode() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            try {
                // This takes the first declared constructor and passes tools as the inner class's
                // outer instance. Any failure in this block is swallowed, leaving no completion
                // listener attached.
                Constructor<?> liConstructor = Class.forName(
                        "com.e1c.mobile.MultimediaToolsImpl$TTSUtteranceProgressListener").getDeclaredConstructors()[0];
                tools.progressListener = liConstructor.newInstance(tools);
                Method setOnUtteranceProgressListener = TextToSpeech.class.getMethod("setOnUtteranceProgressListener",
                        Class.forName("android.speech.tts.UtteranceProgressListener"));
                Object[] args = { tools.progressListener };
                setOnUtteranceProgressListener.invoke(tools.textToSpeech, args);
            } catch (Throwable e) {
            }
        } else {
            tools.textToSpeech.setOnUtteranceCompletedListener(new TtsCompletionListener(tools));
        }
        tools.ttsCallback = tools.new TtsCallback();
        MultimediaToolsImpl.NativeTtsInitialized(tools.nativeHandle);
    }
}
