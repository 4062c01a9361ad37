package app.media;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;

public class MenuToggleListener implements View.OnClickListener
{
    public final MenuPanel.MenuPanelState panel;
    public final ImageButton button;

    public MenuToggleListener(MenuPanel.MenuPanelState panel, ImageButton button)
    {
        this.panel = panel;
        this.button = button;
    }

    @Override
    public void onClick(View v)
    {
        // Expands when collapsed, otherwise collapses; the flag flips right after the animations
        // start.
        MenuPanel.MenuPanelState panel = this.panel;
        if (panel.collapsed)
        {
            // Expand
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            {
                this.button.setImageDrawable(panel.expandIcon);
                ((AnimatedVectorDrawable) panel.expandIcon).start();
            }
            final int targetW = panel.expandedStyle.width;
            final int startW = panel.panelView.getWidth();
            final float startLeft = panel.panelView.getX();
            final float startRight = startLeft + panel.panelView.getWidth();
            Animation toggleSlideX = new SlideXAnimation(panel, targetW, startW, startLeft, startRight);
            final int targetH = panel.expandedStyle.height;
            final int startH = panel.panelView.getHeight();
            final float top = panel.panelView.getY() + panel.panelView.getHeight();
            Animation toggleSlideY = new SlideYAnimation(panel, targetH, startH, top);
            float startToggleX = panel.toggleView.getX();
            // The toggle moves by the panel width less its own width, leftwards for a
            // right-aligned panel.
            float finishToggleX = panel.isRightAligned()? startToggleX - startW + panel.toggleView.getWidth() : startToggleX + startW - panel.toggleView.getWidth();
            Animation toggleTranslateX = new PositionAnimation(panel, startToggleX, finishToggleX, startW);
            toggleSlideX.setInterpolator(panel.fastInterpolator);
            toggleSlideX.setDuration(panel.scaledDuration(250));
            toggleSlideY.setInterpolator(panel.slowInterpolator);
            toggleSlideY.setDuration(panel.scaledDuration(250));
            toggleTranslateX.setInterpolator(panel.fastInterpolator);
            toggleTranslateX.setDuration(panel.scaledDuration(250));
            // The shared set is cleared so repeated clicks do not pile up earlier animations.
            panel.expandAnimations.getAnimations().clear();
            panel.expandAnimations.addAnimation(toggleSlideX);
            panel.expandAnimations.addAnimation(toggleSlideY);
            panel.expandAnimations.addAnimation(toggleTranslateX);
            panel.panelView.startAnimation(panel.expandAnimations);
            panel.collapsed=false;
            // Content fades in faster than the header fades out.
            panel.contentView.animate().alpha(1f).withLayer().setInterpolator(panel.fadeInInterpolator).setDuration(100).start();
            panel.headerView.animate().alpha(0f).withLayer().setInterpolator(panel.fadeOutInterpolator).setDuration(150).start();
        }
        else
        {
            // Collapse
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            {
                this.button.setImageDrawable(panel.collapseIcon);
                ((AnimatedVectorDrawable) panel.collapseIcon).start();
            }
            final int targetW = panel.collapsedStyle.width;
            final int targetH = panel.collapsedStyle.height;
            final int startW = panel.panelView.getWidth();
            final int startH = panel.panelView.getHeight();
            final float top = panel.panelView.getY();
            final float startLeft = panel.panelView.getX();
            final float startRight = startLeft + panel.panelView.getWidth();
            Animation toggleSlideX = new SlideXAnimation(panel, targetW, startW, startLeft, startRight);
            Animation toggleSlideY = new SlideYAnimation(panel, targetH, startH, top);
            float startToggleX = panel.toggleView.getX();
            // Collapsing moves the toggle the opposite way to expanding, by the collapsed width.
            float finishToggleX = panel.isRightAligned()? startToggleX + targetW - panel.toggleView.getWidth() : startToggleX - targetW + panel.toggleView.getWidth();
            Animation toggleTranslateX = new TranslateXAnimation(panel, startToggleX, finishToggleX, startW);
            toggleSlideX.setInterpolator(panel.slowInterpolator);
            toggleSlideX.setDuration(panel.scaledDuration(250));
            toggleSlideY.setInterpolator(panel.fastInterpolator);
            toggleSlideY.setDuration(panel.scaledDuration(250));
            toggleTranslateX.setInterpolator(panel.fastInterpolator);
            toggleTranslateX.setDuration(panel.scaledDuration(250));
            panel.collapseAnimations.getAnimations().clear();
            panel.collapseAnimations.addAnimation(toggleSlideX);
            panel.collapseAnimations.addAnimation(toggleSlideY);
            panel.collapseAnimations.addAnimation(toggleTranslateX);
            panel.panelView.startAnimation(panel.collapseAnimations);
            panel.collapsed=true;
            panel.contentView.animate().alpha(0f).withLayer().setInterpolator(panel.fadeOutInterpolator).setDuration(250).start();
            // The header is shown at once, without a fade.
            panel.headerView.setAlpha(1);
        }
    }
}
