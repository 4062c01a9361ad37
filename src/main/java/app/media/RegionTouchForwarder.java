/*
 * Lets touches inside the region reach the host view and sends every other touch to the app's
 * activity. Outside the region, the event is shifted in place by the screen offset between this
 * view's root and the activity's decor root, then dispatched. The touch is consumed even when no
 * activity exists.
 */
package app.media;

import android.annotation.SuppressLint;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import com.e1c.mobile.App;

public final class RegionTouchForwarder implements View.OnTouchListener {

    public final Region region;

    public RegionTouchForwarder(Region r) {
        region = r;
    }

    @Override
    @SuppressLint({ "ClickableViewAccessibility" })
    public boolean onTouch(View view, MotionEvent event) {
        if (region.contains(Math.round(event.getX()), Math.round(event.getY()))) {
            // Host view will process this event
            return false;
        }
        if (App.sActivity != null) {
            int[] viewLoc = new int[2];
            int[] rootLoc = new int[2];
            view.getRootView().getLocationOnScreen(viewLoc);
            App.sActivity.getWindow().getDecorView().getRootView().getLocationOnScreen(rootLoc);
            event.offsetLocation(viewLoc[0] - rootLoc[0], viewLoc[1] - rootLoc[1]);
            App.sActivity.dispatchTouchEvent(event);
        }
        return true;
    }
}
