/*
 * Changes the panel's height from startHeight to targetHeight as the animation time runs, passing
 * each new size to MenuPanelState.setSize.
 */
package app.media;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class SlideYAnimation extends Animation
{
	public final MenuPanel.MenuPanelState panel;
	public final int startHeight;
	public final float endY;
	public final int targetHeight;

	/**
	 * targetHeight comes before startHeight in the parameter list.
	 */
	public SlideYAnimation(MenuPanel.MenuPanelState panel, int targetHeight, int startHeight, float endY)
	{
		super();
		this.panel = panel;
		this.targetHeight = targetHeight;
		this.startHeight = startHeight;
		this.endY = endY;
	}

	public void applyTransformation(float interpolatedTime, Transformation t)
	{
		// Height is interpolated from startHeight to targetHeight. A bottom-anchored panel is moved
		// up so its bottom edge stays level.
		MenuPanel.MenuPanelState.setSize(panel.panelView, panel.panelView.getLayoutParams().width, startHeight + (int)((targetHeight - startHeight) * interpolatedTime));
		if (panel.bottomAnchored)
		{
			// Y is endY minus the height gained so far. For example, startHeight 100, current
			// height 160 and endY 400 give Y 340. updatePosition then runs with that Y.
			panel.panelView.setY(endY - (panel.panelView.getHeight() - startHeight));
			MenuPanel.MenuPanelState.updatePosition(panel);
		}
	}
}
