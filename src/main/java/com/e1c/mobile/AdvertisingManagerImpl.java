package com.e1c.mobile;

import android.content.Context;

import app.media.AdListener;
import app.media.MobileAdsInitializer;

import e.c.b.a.a.p.c_2;
import e.c.b.a.j.a.l5;

/**
 * The engine's rewarded ads: starts the ads SDK, loads an ad unit and shows it. AdListener tells
 * the engine the ad's status (0 idle, 2 loaded, 3 shown) and, on close, the reward.
 */
public class AdvertisingManagerImpl
{
	public final Context context;
	/**
	 * Handed back to every native callback so the engine finds its own object.
	 */
	public final long nativeHandle;
	public int status;
	public String adUnitId;
	/** A show asked for before the ad loaded; AdListener shows it once loaded. */
	public boolean showWhenLoaded;
	public c_2 ad;
	/** The reward earned by the ad showing, reported when it closes. */
	public l5 reward;

	public AdvertisingManagerImpl(Context context, long nativeHandle)
	{
		this.context = context;
		this.nativeHandle = nativeHandle;
	}

	/** Starts the ads SDK with the app's id. */
	public void start(String appId)
	{
		MobileAdsInitializer.initialize(context, appId);
	}

	/** Loads a rewarded ad for the unit. */
	public void load(String adUnitId)
	{
		this.adUnitId = adUnitId;
		// The new ad is not loaded yet, so a show waits for it.
		status = 0;
		// Each load makes a new ad object, and the previous one is dropped along with its
		// listener.
		ad = new c_2(context);
		ad.b(new AdListener(this));
		ad.c(adUnitId);
	}

	/** Shows the ad at once when it is loaded, else as soon as it loads. */
	public void show()
	{
		// 2 means loaded. Otherwise showWhenLoaded is set and AdListener shows the ad once it
		// loads.
		if (status == 2)
			ad.a();
		else
			showWhenLoaded = true;
	}

	public static native void NativeOnAdUnitChangedStatus(long handle, String adUnitId, int status);
	/**
	 * amount and type describe the reward, taken from reward when the ad closes.
	 */
	public static native void NativeOnAdUnitClosed(long handle, String adUnitId, int amount, String type);
}
