/*
 * Moves the toggle view horizontally on each frame to a base position plus what
 * StringUtils.interpolate returns for endX, startX, the time and startX.
 */
package app.media;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import util.misc.StringUtils;

public class TranslateXAnimation extends Animation
{
	public final MenuPanel.MenuPanelState panel;
	public final float startX;
	public final float endX;
	public final int offset;

	public TranslateXAnimation(MenuPanel.MenuPanelState panel, float startX, float endX, int offset)
	{
		super();
		this.panel = panel;
		this.startX = startX;
		this.endX = endX;
		this.offset = offset;
	}

	public void applyTransformation(float interpolatedTime, Transformation t)
	{
		// The base is 0 for a left-aligned panel. For a right-aligned one it is the panel width
		// minus offset, so width 300 and offset 40 give 260.
		float start = !panel.isRightAligned() ? 0 : panel.panelView.getWidth() - offset;
		panel.toggleView.setX(start + StringUtils.interpolate(endX, startX, interpolatedTime, startX));
	}
}
