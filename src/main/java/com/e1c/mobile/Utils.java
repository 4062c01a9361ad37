package com.e1c.mobile;

import android.os.Build;

public final class Utils
{
	/** The engine's text for a string id. */
	public static native String NativeLoadString(String id);

	public static String getExceptionText(Throwable e)
	{
		// toString gives the class name, then ": " and the message when there is one.
		return e.toString();
	}

	public static int getAndroidVersionCode()
	{
		// The device's API level, not the app's target.
		return Build.VERSION.SDK_INT;
	}
}
