/*
 * On each animation frame, maps the interpolated time to an x position and places the panel's
 * toggle view there. When the panel is right aligned, the position shifts by the panel width minus
 * the view width.
 */
package app.media;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import util.misc.StringUtils;

/**
 * Slides the panel's toggle horizontally from startX to endX, offset for the side the panel is anchored to.
 */
public class PositionAnimation extends Animation
{
	public final MenuPanel.MenuPanelState holder;
	public final float startX;
	public final float endX;
	public final int viewWidth;
	
	public PositionAnimation(final MenuPanel.MenuPanelState slidingPanel, final float start, final float end, final int width) {
        super();
        holder = slidingPanel;
        startX = start;
        endX = end;
        viewWidth = width;
    }
	
	@Override
	public void applyTransformation(final float interpolatedTime, final Transformation transformation) {
        // With pos endX, start startX, scale t and pivot startX, this gives startX plus t times
        // the distance; for example, 10 to 50 at t 0.25 gives 20.
        float x = StringUtils.interpolate(endX, startX, interpolatedTime, startX);
        x += (!holder.isRightAligned() ? 0.0f : holder.panelView.getWidth() - viewWidth);
        holder.toggleView.setX(x);
    }	
}
