package app.media;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class SlideXAnimation extends Animation
{
	public final Panels.SlidingPanel panel;
	public final int startHeight;
	public final int endHeight;
	public final float endX;
	public final float startX;

	public SlideXAnimation(Panels.SlidingPanel panel, int offset, int sliderWidth, float endX, float startX)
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
		Panels.SlidingPanel.setSize(panel.container, endHeight + (int)((startHeight - endHeight) * interpolatedTime), panel.container.getLayoutParams().height);
		if (panel.isLeftSide())
		{
			panel.container.setX(endX);
			panel.contentView.setX(0);
			panel.overlayView.setX(0);
		}
		else
		{
			// On the right side the container keeps its right edge at startX, and the content
			// stays pinned inside it.
			panel.container.setX(startX - panel.container.getWidth());
			panel.contentView.setX(panel.container.getWidth() - endHeight);
			panel.overlayView.setX(panel.container.getWidth() - startHeight);
		}
	}
}
