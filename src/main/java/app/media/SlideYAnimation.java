package app.media;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class SlideYAnimation extends Animation
{
	public final MenuPanel.MenuPanelState panel;
	public final int endHeight;
	public final float endY;
	public final int startHeight;

	public SlideYAnimation(MenuPanel.MenuPanelState panel, int offset, int sliderWidth, float endY)
	{
		super();
		this.panel = panel;
		startHeight = offset;
		endHeight = sliderWidth;
		this.endY = endY;
	}

	public void applyTransformation(float interpolatedTime, Transformation t)
	{
		// Height is interpolated from endHeight to startHeight. A bottom-anchored panel is moved
		// up so its bottom edge stays level.
		MenuPanel.MenuPanelState.setSize(panel.panelView, panel.panelView.getLayoutParams().width, endHeight + (int)((startHeight - endHeight) * interpolatedTime));
		if (panel.bottomAnchored)
		{
			panel.panelView.setY(endY - (panel.panelView.getHeight() - endHeight));
			MenuPanel.MenuPanelState.updatePosition(panel);
		}
	}
}
