package com.e1c.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.media.LibsErrorDialog;

/**
 * The launcher activity: loads the engine's native library, which then drives the app. The
 * running activity is kept in sActivity for the classes that show things over it.
 */
public class App extends Activity
{
	public static final String ENGINE_LIBRARY = "acs";

	public static App sActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before the engine loads, so classes it drives, such as CryptoStore, can reach the
		// activity.
		sActivity = this;
		try
		{
			loadEngine();
		}
		catch (UnsatisfiedLinkError e)
		{
			// Without the library no native method is linked. Calling one, such as
			// NativeOnActivityResult, then throws UnsatisfiedLinkError.
			runOnUiThread(new LibsErrorDialog(this));
		}
	}

	public static void loadEngine()
	{
		System.loadLibrary(ENGINE_LIBRARY);
	}

	/** The result of an activity that the engine started over this one, such as CaptureActivity's. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		NativeOnActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		// Cleared only if this is still the current activity, so a newer instance that already
		// replaced it keeps its reference.
		if (sActivity == this)
			sActivity = null;
		super.onDestroy();
	}

	public static native void NativeOnActivityResult(int requestCode, int resultCode, Intent data);
}
