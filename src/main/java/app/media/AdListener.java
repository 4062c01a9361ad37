package app.media;

import com.e1c.mobile.AdvertisingManagerImpl;

import e.c.b.a.a.p.a_2;
import e.c.b.a.j.a.l5;

public class AdListener implements a_2
{
    public final AdvertisingManagerImpl manager;

    public AdListener(AdvertisingManagerImpl manager)
    {
        this.manager = manager;
    }

    @Override
    public void D()
    {

    }

    @Override
    public void E()
    {
        // Status codes sent to native code: 0 idle, 2 loaded, 3 shown.
        this.manager.status = 3;
        this.manager.NativeOnAdUnitChangedStatus(this.manager.nativeHandle, this.manager.adUnitId, 3);
    }

    @Override
    public void W(int code)
    {
        this.manager.status = 0;
        this.manager.NativeOnAdUnitChangedStatus(this.manager.nativeHandle, this.manager.adUnitId, 0);
        if (this.manager.showWhenLoaded)
        {
            // A pending show request that failed to load is reported as closed with no reward.
            this.manager.NativeOnAdUnitClosed(this.manager.nativeHandle, this.manager.adUnitId, 0, "");
            this.manager.showWhenLoaded = false;
        }
    }

    @Override
    public void w()
    {

    }

    @Override
    public void y()
    {

    }

    @Override
    public void o0()
    {
        this.manager.status = 2;
        if (this.manager.showWhenLoaded)
        {
            // Shows the ad at once when asked for before it loaded.
            this.manager.ad.a();
            this.manager.showWhenLoaded = false;
        }

        this.manager.NativeOnAdUnitChangedStatus(this.manager.nativeHandle, this.manager.adUnitId, this.manager.status);
    }

    @Override
    public void p0(l5 reward)
    {
        // Kept until close so the reward is reported with the closed event.
        this.manager.reward = reward;
    }

    @Override
    public void B() {
        this.manager.status = 0;
        this.manager.NativeOnAdUnitChangedStatus(this.manager.nativeHandle, this.manager.adUnitId, 0);
        // With no reward recorded, a close is reported with amount 0 and empty type.
        int amount = this.manager.reward != null ? this.manager.reward.a() : 0;
        String type = this.manager.reward != null ? this.manager.reward.b() : "";
        this.manager.NativeOnAdUnitClosed(this.manager.nativeHandle, this.manager.adUnitId, amount, type);
        this.manager.reward = null;
    }
}
