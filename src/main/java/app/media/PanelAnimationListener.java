/*
 * Links a slide animation to panel state. At the start it disables the toggle view and shows the
 * content and header. At the end it posts finishSlide and then updateViews to the panel view's
 * queue, so both run after the animation callback returns.
 */
package app.media;

import android.view.View;
import android.view.animation.Animation;

public class PanelAnimationListener implements Animation.AnimationListener
{
	public final MenuPanel.MenuPanelState panel;

	public PanelAnimationListener(MenuPanel.MenuPanelState panel)
	{
		this.panel = panel;
	}

	public void onAnimationStart(Animation animation)
	{
		panel.toggleView.setEnabled(false);
		panel.contentView.setVisibility(View.VISIBLE);
		panel.headerView.setVisibility(View.VISIBLE);
	}

	public void onAnimationRepeat(Animation animation)
	{
	}

	public void onAnimationEnd(Animation animation)
	{
		panel.panelView.post(new Runnable() {
			public void run()
			{
				panel.finishSlide();
				panel.updateViews();
			}
		});
	}
}
