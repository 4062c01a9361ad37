package app.media;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class SlideXAnimation extends Animation
{
	public final MenuPanel.MenuPanelState panel;
	public final int targetWidth;
	public final int startWidth;
	public final float left;
	public final float right;

	public SlideXAnimation(MenuPanel.MenuPanelState panel, int targetWidth, int startWidth, float left, float right)
	{
		super();
		this.panel = panel;
		this.targetWidth = targetWidth;
		this.startWidth = startWidth;
		this.left = left;
		this.right = right;
	}

	public void applyTransformation(float interpolatedTime, Transformation t)
	{
		// Width goes from startWidth at time 0 to targetWidth at time 1. With 300 and 0, the panel
		// is 150 wide at mid-point.
		MenuPanel.MenuPanelState.setSize(panel.panelView, startWidth + (int)((targetWidth - startWidth) * interpolatedTime), panel.panelView.getLayoutParams().height);
		if (!panel.isRightAligned())
		{
			panel.panelView.setX(left);
			panel.contentView.setX(0);
			panel.headerView.setX(0);
		}
		else
		{
			// On the right side the container keeps its right edge at right, and the content
			// stays pinned inside it.
			panel.panelView.setX(right - panel.panelView.getWidth());
			panel.contentView.setX(panel.panelView.getWidth() - startWidth);
			panel.headerView.setX(panel.panelView.getWidth() - targetWidth);
		}
	}
}
