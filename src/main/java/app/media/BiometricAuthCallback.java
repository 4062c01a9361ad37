/*
 * Turns biometric prompt outcomes into one result code for the wrapped Biometrics.AuthCallback.
 * Success gives 0. A cancel by the system or the user gives 1. Any other error gives 2 with the
 * error text.
 */
package app.media;

import android.hardware.biometrics.BiometricPrompt;

import com.e1c.mobile.Biometrics;

public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback
{
	public final Biometrics.AuthCallback callback;

	public BiometricAuthCallback(Biometrics.AuthCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void onAuthenticationError(int errorCode, CharSequence errString)
	{
		switch (errorCode)
		{
			// Both cancel kinds map to 1, the same code that BiometricCancelListener reports when
			// its dialog button is pressed.
			case BiometricPrompt.BIOMETRIC_ERROR_CANCELED:
			case BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED:
				callback.onResult(1, null);
				break;
			default:
				callback.onResult(2, (String)errString);
				break;
		}
	}

	@Override
	public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result)
	{
		callback.onResult(0, null);
	}
}
