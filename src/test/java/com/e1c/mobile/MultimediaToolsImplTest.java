/*
 * Tests MultimediaToolsImpl's playback, speech and recording through Robolectric's audio shadows,
 * checking what reaches the engine through the recorded native calls. setUp builds the tools with
 * handle 7, which each recorded call carries, and makes every media file last 2999 ms. idle()
 * moves the main looper five seconds, which lets playback and speech finish. Recording runs off
 * the main thread, so those tests wait in real time for NativeOnStopAudioRecording before checking
 * the file or the microphone.
 */
package com.e1c.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;
import android.os.Looper;
import android.os.Parcel;
import android.speech.tts.TextToSpeech;
import engine.Engine;
import engine.ShadowNativeFileOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class MultimediaToolsImplTest {
    MultimediaToolsImpl tools;
    ShadowAudioManager audio;

    @Before
    public void setUp() {
        Engine.reset();
        tools = new MultimediaToolsImpl(RuntimeEnvironment.getApplication(), 7);
        audio = shadowOf(tools.audioManager);
        // Every source reports 2999 ms, just under three seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2999, 0));
    }

    static void idle() {
        // Five seconds covers a 2999 ms clip, so each playback started before this call has
        // completed after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void playsFileAndBytesReportingWholeSeconds() throws Exception {
        tools.playAudio("/sdcard/a.mp3");
        assertSame(tools.audioFocusListener, audio.getLastAudioFocusRequest().listener);
        idle();
        // 2999 ms is reported as 2, so the duration is cut to whole seconds.
        assertArrayEquals(new Object[] {7L, 2}, Engine.heard("NativePlayAudioComplete").get(0));
        assertSame(tools.audioFocusListener, audio.getLastAbandonedAudioFocusListener());

        // Bytes are written to a temporary file to be played, and the file is expected gone once
        // playback ends.
        tools.playAudio(new byte[] {1, 2, 3});
        File temp = tools.tempAudioFile;
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(temp.toPath()));
        idle();
        assertEquals(2, Engine.heard("NativePlayAudioComplete").size());
        assertFalse(temp.exists());
    }

    @Test
    public void shortSoundReleasesItsOwnFocus() throws Exception {
        tools.playSound("/sdcard/beep.ogg");
        // A sound uses its own focus listener and gives focus back by itself, without a completion
        // call to the engine.
        assertSame(tools.soundFocusListener, audio.getLastAudioFocusRequest().listener);
        idle();
        assertSame(tools.soundFocusListener, audio.getLastAbandonedAudioFocusListener());
        assertTrue(Engine.heard("NativePlayAudioComplete").isEmpty());
    }

    @Test
    public void speaksTextsInTurnIncludingThoseQueuedWhileStarting() {
        // Both calls come before text-to-speech is ready. onInit is fired by hand, and all three
        // texts are then expected spoken in order with one completion call.
        tools.speak(new String[] {"one", "two"});
        tools.speak(new String[] {"three"});
        ShadowTextToSpeech tts = shadowOf(tools.textToSpeech);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(1, Engine.heard("NativeTtsInitialized").size());
        idle();
        assertEquals(List.of("one", "two", "three"), tts.getSpokenTextList());
        assertEquals(1, Engine.heard("NativeOnPlayTextComplete").size());

        // Once the engine is ready, a new batch is spoken directly and reported with its own
        // completion.
        tools.speak(new String[] {"four"});
        idle();
        assertEquals("four", tts.getLastSpokenText());
        assertEquals(2, Engine.heard("NativeOnPlayTextComplete").size());
    }

    @Test
    public void recordsWavWhoseSizesMatchItsLength() throws Exception {
        byte[] pcm = new byte[1000];
        for (int i = 0; i < pcm.length; i++)
            pcm[i] = (byte) (i * 7);
        CountDownLatch drained = new CountDownLatch(1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            boolean given;

            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                // An ordinary heap buffer is refused, so the recording works only if it reads into
                // a direct buffer.
                if (!buffer.isDirect())
                    return AudioRecord.ERROR_BAD_VALUE; // as a device's microphone answers
                // The samples are given once; the next read returns 0 and lets the test stop the
                // recording.
                if (given) {
                    drained.countDown();
                    return 0;
                }
                given = true;
                buffer.put(pcm);
                return pcm.length;
            }
        });
        File file = File.createTempFile("rec", ".wav");
        // The test expects what startRecording(3) writes to end up in this file.
        ShadowNativeFileOutputStream.open(3, file);
        tools.startRecording(3);
        drained.await(5, TimeUnit.SECONDS);
        tools.stopRecording();
        // The recorder runs on another thread, so the test waits in real time for its stop report.
        while (Engine.heard("NativeOnStopAudioRecording").isEmpty())
            Thread.sleep(10);

        byte[] wav = Files.readAllBytes(file.toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4));
        // Standard WAV offsets: the RIFF size is the file length minus 8. For 1000 sample bytes
        // the file is 1044 long, giving 1036 here and 1000 as the data size at offset 40.
        assertEquals(wav.length - 8, header.getInt(4));
        // Offset 22 is the channel count, 24 the sample rate and 34 the bits per sample: mono,
        // 44100 Hz, 16 bits.
        assertEquals(1, header.getShort(22));
        assertEquals(44100, header.getInt(24));
        assertEquals(16, header.getShort(34));
        assertEquals(wav.length - 44, header.getInt(40));
        assertArrayEquals(pcm, Arrays.copyOfRange(wav, 44, wav.length));
    }

    @Test
    public void failedWriteStillReleasesTheMicrophone() throws Exception {
        // On Linux, writes to /dev/full fail for lack of space, so the recording fails on its
        // first write.
        ShadowNativeFileOutputStream.open(5, new File("/dev/full"));
        tools.startRecording(5);
        AudioRecord microphone = tools.recorder.recorder;
        while (Engine.heard("NativeOnStopAudioRecording").isEmpty())
            Thread.sleep(10);
        // STATE_UNINITIALIZED is what AudioRecord reports after release().
        assertEquals(AudioRecord.STATE_UNINITIALIZED, microphone.getState());
    }

    /**
     * A microphone shadow whose setup succeeds or fails as unavailable says, whose minimum buffer
     * is 2048 bytes, and whose start always fails.
     */
    @Implements(AudioRecord.class)
    public static class BusyMicrophone {
        static boolean unavailable;

        @Implementation
        protected int native_setup(Object self, Object attributes, int[] rate, int channelMask, int indexMask, int format,
                int bufferSize, int[] session, Parcel source, long nativeRecord, int historyMs, int halFlags) {
            return unavailable ? -1 : 0;
        }

        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            return 2048;
        }

        @Implementation
        protected int native_start(int event, int session) {
            return -1;
        }
    }

    @Test(timeout = 10000)
    @Config(shadows = BusyMicrophone.class)
    public void busyOrUnavailableMicrophoneStillReportsTheStop() {
        // Setup succeeds but start fails: the stop is still reported once with handle 7, and
        // nothing is written.
        BusyMicrophone.unavailable = false;
        tools.startRecording(4);
        idle();
        assertArrayEquals(new Object[] {7L}, Engine.heard("NativeOnStopAudioRecording").get(0));
        assertTrue(Engine.heard("NativeWrite").isEmpty());
        // Setup itself fails this time, and a second stop report is still expected.
        BusyMicrophone.unavailable = true;
        tools.startRecording(5);
        idle();
        assertEquals(2, Engine.heard("NativeOnStopAudioRecording").size());
    }
}
