package com.e1c.mobile;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import app.media.AudioCompletionListener;
import app.media.AudioFocusReleaseListener;
import app.media.StopRecordingTask;
import app.media.TtsCompletionListener;
import app.media.TtsInitListener;
import app.media.WavRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Audio playback, short sounds, text to speech and WAV recording for the engine, which creates it
 * and calls its entries.
 */
public class MultimediaToolsImpl
{
	/**
	 * The same rate goes to getMinBufferSize and to WavRecorder, so the buffer matches the
	 * recorded format.
	 */
	public static final int RECORD_SAMPLE_RATE = 44100;

	public final Context context;
	public final long nativeHandle;
	public AudioManager audioManager;
	// Focus changes need no action; the two listeners keep the playback focus and the short sound
	// focus apart.
	public AudioManager.OnAudioFocusChangeListener audioFocusListener = change -> {};
	public AudioManager.OnAudioFocusChangeListener soundFocusListener = change -> {};
	/** Held so the players are not collected while they play. */
	public MediaPlayer player;
	public MediaPlayer soundPlayer;
	/** The bytes being played, deleted by AudioCompletionListener at the end. */
	public File tempAudioFile;
	// The last id given to an utterance, and the id that the last queued text gets.
	public int utteranceId;
	public int lastUtteranceId;
	public final ArrayList<String> pendingTexts = new ArrayList<>();
	public Object progressListener;
	public TextToSpeech textToSpeech;
	/** Set once TTS is ready. */
	public TtsCallback ttsCallback;
	public WavRecorder recorder;

	public MultimediaToolsImpl(Context context, long nativeHandle)
	{
		this.context = context;
		this.nativeHandle = nativeHandle;
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}

	/** Plays an audio file; at the end the engine hears NativePlayAudioComplete. */
	public void playAudio(String path) throws IOException
	{
		player = play(path, audioFocusListener, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, new AudioCompletionListener(this));
	}

	/** Plays audio given as bytes, through a temporary file in the cache folder. */
	public void playAudio(byte[] data) throws IOException
	{
		// Each call replaces tempAudioFile with a new file. The bytes are written and closed
		// before MediaPlayer opens the path.
		tempAudioFile = File.createTempFile("audio", null, context.getCacheDir());
		FileOutputStream out = new FileOutputStream(tempAudioFile);
		out.write(data);
		out.close();
		playAudio(tempAudioFile.getPath());
	}

	/** Plays a short sound file, ducking other audio. */
	public void playSound(String path) throws IOException
	{
		soundPlayer = play(path, soundFocusListener, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, new AudioFocusReleaseListener(this));
	}

	/** Takes audio focus with the listener and plays the file; the completion listener ends it. */
	public MediaPlayer play(String path, AudioManager.OnAudioFocusChangeListener focusListener, int focusGain,
			MediaPlayer.OnCompletionListener completion) throws IOException
	{
		// STREAM_MUSIC for both players. focusGain decides whether other audio pauses or only
		// ducks.
		audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, focusGain);
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(completion);
		mediaPlayer.setDataSource(path);
		// prepare() is synchronous: the calling thread waits until the file is ready. An
		// unreadable file throws IOException here, before start.
		mediaPlayer.prepare();
		mediaPlayer.start();
		return mediaPlayer;
	}

	/** Speaks the texts one after another; after the last the engine hears NativeOnPlayTextComplete. */
	public void speak(String[] texts)
	{
		// Texts are appended, so a call made while speaking adds to the queue and cuts nothing
		// off.
		Collections.addAll(pendingTexts, texts);
		if (textToSpeech == null)
			textToSpeech = new TextToSpeech(context, new TtsInitListener(this));
		else if (ttsCallback != null)
			speakNext();
		// Otherwise TTS is starting and TtsCallback starts the texts.
	}

	/** Speaks the next waiting text under the next numeric id. */
	public void speakNext()
	{
		if (pendingTexts.isEmpty())
			return;
		// Ids count from 1 and keep growing across calls, so no two utterances share an id.
		utteranceId++;
		// When one text is left, it is the last one queued for now. A later speak call moves
		// lastUtteranceId on to its own last text.
		if (pendingTexts.size() == 1)
			lastUtteranceId = utteranceId;
		HashMap<String, String> params = new HashMap<>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(utteranceId));
		// QUEUE_ADD puts the text after whatever is already speaking. Only one text leaves the
		// queue per call.
		textToSpeech.speak(pendingTexts.remove(0), TextToSpeech.QUEUE_ADD, params);
	}

	/**
	 * Records 16-bit mono WAV to the engine's open file until stopRecording; the engine hears
	 * NativeOnStopAudioRecording when it ends, or at once when the microphone is busy.
	 */
	public void startRecording(long fileHandle)
	{
		// This is the smallest buffer the device accepts for 44100 Hz, mono, 16-bit.
		int bufferSize = AudioRecord.getMinBufferSize(RECORD_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		try
		{
			recorder = new WavRecorder(this, new NativeFileOutputStream(fileHandle), RECORD_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		}
		catch (IllegalStateException e)
		{
			// Posted, so the engine hears the stop after this call has returned.
			new Handler(Looper.getMainLooper()).post(new StopRecordingTask(this));
		}
	}

	/** Ends the recorder's loop; it then completes the file and tells the engine. */
	public void stopRecording()
	{
		if (recorder != null)
		{
			// Clearing the field makes a second stopRecording do nothing. The recorder itself
			// finishes after its loop ends.
			recorder.recording = false;
			recorder = null;
		}
	}

	/** Made once TTS is ready: starts the texts queued while TTS was starting. */
	public class TtsCallback
	{
		public TtsCallback()
		{
			// Runs on construction, so making the callback is what starts the first queued text.
			speakNext();
		}
	}

	public class TTSUtteranceProgressListener extends UtteranceProgressListener
	{
		public final TtsCompletionListener completion = new TtsCompletionListener(MultimediaToolsImpl.this);

		@Override
		public void onStart(String id) {}

		@Override
		public void onDone(String id)
		{
			completion.onUtteranceCompleted(id);
		}

		@Override
		public void onError(String id) {}
	}

	/**
	 * seconds is an int count handed to the engine with the completion.
	 */
	public static native void NativePlayAudioComplete(long handle, int seconds);
	public static native void NativeOnPlayTextComplete(long handle);
	public static native void NativeTtsInitialized(long handle);
	public static native void NativeOnStopAudioRecording(long handle);
}
