package app.media;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class SlideXAnimation extends Animation
{
	public final MenuPanel.MenuPanelState panel;
	public final int startHeight;
	public final int endHeight;
	public final float endX;
	public final float startX;

	public SlideXAnimation(MenuPanel.MenuPanelState panel, int offset, int sliderWidth, float endX, float startX)
	{
		super();
		this.panel = panel;
		startHeight = offset;
		endHeight = sliderWidth;
		this.endX = endX;
		this.startX = startX;
	}

	public void applyTransformation(float interpolatedTime, Transformation t)
	{
		// Width goes from endHeight at time 0 to startHeight at time 1. With 300 and 0, the panel
		// is 150 wide at mid-point.
		MenuPanel.MenuPanelState.setSize(panel.panelView, endHeight + (int)((startHeight - endHeight) * interpolatedTime), panel.panelView.getLayoutParams().height);
		if (!panel.isRightAligned())
		{
			panel.panelView.setX(endX);
			panel.contentView.setX(0);
			panel.headerView.setX(0);
		}
		else
		{
			// On the right side the container keeps its right edge at startX, and the content
			// stays pinned inside it.
			panel.panelView.setX(startX - panel.panelView.getWidth());
			panel.contentView.setX(panel.panelView.getWidth() - endHeight);
			panel.headerView.setX(panel.panelView.getWidth() - startHeight);
		}
	}
}
