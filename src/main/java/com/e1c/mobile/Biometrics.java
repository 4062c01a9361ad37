package com.e1c.mobile;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

import app.media.BiometricAuthCallback;
import app.media.BiometricCancelListener;

/**
 * The engine's biometric sign-in: asks for a fingerprint or face and hands the result to the
 * engine (0 success, 1 cancelled, 2 another error with its message).
 */
public class Biometrics
{
	public interface AuthCallback
	{
		void onResult(int result, String message);
	}

	/** Hands a result to the engine. */
	public static final class EngineCallback implements AuthCallback
	{
		/**
		 * Fixed at construction, so every result reaches the engine object that asked for it.
		 */
		public final long nativeHandle;

		public EngineCallback(long nativeHandle)
		{
			this.nativeHandle = nativeHandle;
		}

		@Override
		public void onResult(int result, String message)
		{
			NativeOnAuthenticationResult(nativeHandle, result, message);
		}
	}

	public final Context context;
	public final long nativeHandle;

	public Biometrics(Context context, long nativeHandle)
	{
		this.context = context;
		this.nativeHandle = nativeHandle;
	}

	/** Shows the system prompt with the title and the cancel button's text. */
	public void authenticate(String title, String cancelText)
	{
		// A new signal for each prompt, also handed to the cancel button's listener so that the
		// button can cancel this prompt.
		CancellationSignal signal = new CancellationSignal();
		AuthCallback callback = new EngineCallback(nativeHandle);
		// Both the prompt's callbacks and the cancel button run on the main thread.
		// BiometricPrompt and getMainExecutor need API 28.
		Executor executor = context.getMainExecutor();
		new BiometricPrompt.Builder(context)
				.setTitle(title)
				.setNegativeButton(cancelText, executor, new BiometricCancelListener(signal, callback))
				.build()
				.authenticate(signal, executor, new BiometricAuthCallback(callback));
	}

	public static native void NativeOnAuthenticationResult(long handle, int result, String message);
}
