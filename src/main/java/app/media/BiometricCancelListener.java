/*
 * Handles a click on the dialog's cancel button. It first cancels the pending operation through
 * its CancellationSignal, then reports code 1 to the callback.
 */
package app.media;

import android.content.DialogInterface;
import android.os.CancellationSignal;

import com.e1c.mobile.Biometrics;

public final class BiometricCancelListener implements DialogInterface.OnClickListener
{
	public final CancellationSignal signal;
	public final Biometrics.AuthCallback callback;

	public BiometricCancelListener(CancellationSignal signal, Biometrics.AuthCallback callback)
	{
		this.signal = signal;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		signal.cancel();
		callback.onResult(1, null);
	}
}
