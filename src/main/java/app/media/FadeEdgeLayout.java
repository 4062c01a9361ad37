/*
 * Frame layout that fades its children to transparent along the left and right edges. setFadeEdges
 * stores an enabled flag and two fractions, and updateFadeEdges turns them into pixel widths,
 * fresh paints and rectangles, marking each side dirty. dispatchDraw rebuilds the rect and
 * gradient only for dirty sides, draws the children into an offscreen layer, then masks each edge
 * with a DST_IN gradient. Size and padding changes set the dirty bits so the next draw recomputes
 * that geometry.
 */
package app.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.widget.FrameLayout;

public class FadeEdgeLayout extends FrameLayout
{
	public boolean enabled = false;
	public int leftFadeWidth = 0;
	public int rightFadeWidth = 0;
	public Paint leftPaint = null;
	public Paint rightPaint = null;
	public Rect leftRect = null;
	public Rect rightRect = null;
	/**
	 * Holds the DIRTY_LEFT and DIRTY_RIGHT bits for sides whose rect and shader must be rebuilt at
	 * the next draw; dispatchDraw clears each bit as it handles it.
	 */
	public int dirtyFlags = 0;	
	/**
	 * Fraction of the width covered by the left fade; for example, 0.1 on a 400 px view gives a 40
	 * px fade.
	 */
	public float leftFraction = 0.0f;
	/**
	 * Marks where the right fade starts, as a fraction of the width; the fade width is the width
	 * times one minus this, so 0.9 on 400 px gives 40 px.
	 */
	public float rightFraction = 0.0f;
	
	/**
	 * Alpha runs from zero to full; under DST_IN the children keep the gradient's alpha, so the
	 * outer end of each fade becomes transparent.
	 */
	public static final int[] GRADIENT_COLORS = new int[] { 0x00000000, 0xFF000000 };
	private static final int DIRTY_LEFT = 0x1;
	private static final int DIRTY_RIGHT = 0x2;
	
	public FadeEdgeLayout(Context context)
	{
		super(context);
	}
	
	@Override
	public void dispatchDraw(Canvas canvas)
	{
		final int width = this.getWidth();
		final int height = this.getHeight();
		
		// Any of these takes the plain path and skips the layer; while disabled the paints and
		// rects are null, so the fade path must not run.
		if (this.getVisibility() == GONE || width == 0 || height == 0 || !this.enabled)
		{
			super.dispatchDraw(canvas);
		}
		else
		{
			if ((this.dirtyFlags & DIRTY_LEFT) == DIRTY_LEFT)
			{
				this.dirtyFlags &= ~DIRTY_LEFT;
				
				// The fade is clamped to the padded content width; for example, leftFadeWidth 300
				// with 200 px inside the padding gives a 200 px fade.
				final int paddingW = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
				final int fadeWidth = Math.min(this.leftFadeWidth, paddingW);
				
				final int left = this.getPaddingLeft();
				final int top = this.getPaddingTop();
				final int right = left + fadeWidth;
				final int bottom = this.getHeight() - this.getPaddingBottom();
				
				this.leftRect.set(left, top, right, bottom);
				// The gradient runs from transparent at the left padding edge to opaque where the
				// fade ends.
				Shader gradient = new LinearGradient(left, top,
						right, top, GRADIENT_COLORS, null, Shader.TileMode.CLAMP);
				this.leftPaint.setShader(gradient);
			}
			
			if ((this.dirtyFlags & DIRTY_RIGHT) == DIRTY_RIGHT)
			{
				this.dirtyFlags &= ~DIRTY_RIGHT;
				
				final int paddingW = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
				final int fadeWidth = Math.min(this.rightFadeWidth, paddingW);
				
				final int top = this.getPaddingTop();
				final int right = this.getWidth() - this.getPaddingRight();
				final int left = right - fadeWidth;
				final int bottom = this.getHeight() - this.getPaddingBottom();
				
				this.rightRect.set(left, top, right, bottom);
				// Start and end are swapped so that the transparent end sits at the right padding
				// edge.
				Shader gradient = new LinearGradient(right, top,
						left, top, GRADIENT_COLORS, null, Shader.TileMode.REPEAT);
				this.rightPaint.setShader(gradient);
			}
			
			// Children draw into an offscreen layer so that DST_IN masks only them, not whatever
			// lies beneath this view.
			int mainSaveCount = canvas.saveLayer(0.0f, 0.0f, this.getWidth(), this.getHeight(),
				null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
				Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
				Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			
			super.dispatchDraw(canvas);
			
			if (this.enabled && this.leftFadeWidth > 0)
			{
				canvas.drawRect(this.leftRect, this.leftPaint);
			}
			if (this.enabled && this.rightFadeWidth > 0)
			{
				canvas.drawRect(this.rightRect, this.rightPaint);
			}
			
			// Restoring composites the masked layer back onto the canvas.
			canvas.restoreToCount(mainSaveCount);
		}
	}
	
	public void setFadeEdges(boolean isEnabled, float left, float right)
	{
		// It recomputes only on a real change, so repeated calls with the same values keep the
		// existing paints and flags.
		if (this.enabled != isEnabled || this.leftFraction != left || this.rightFraction != right)
		{
			this.enabled = isEnabled;
			this.leftFraction = left;
			this.rightFraction = right;
			
			this.updateFadeEdges();
		}
	}
	
	/**
	 * dispatchDraw uses the paints and rects created here, so this must run after enabled turns
	 * true and before the next draw.
	 */
	public void updateFadeEdges()
	{
		if (this.enabled)
		{
			// Widths come from the current width, so with zero width they stay 0 until the view
			// is sized.
			this.leftFadeWidth = Math.round(this.getWidth() * this.leftFraction);
			this.rightFadeWidth = Math.round(this.getWidth() * (1.0f - this.rightFraction));
			
			if (this.leftFadeWidth > 0)
			{
				this.dirtyFlags |= DIRTY_LEFT;
			}
			if (this.rightFadeWidth > 0)
			{
				this.dirtyFlags |= DIRTY_RIGHT;
			}
			
			// Both paints share one DST_IN xfermode; their shaders are attached later in
			// dispatchDraw.
			PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setXfermode(porterDuffXfermode);
			this.leftPaint = paint;
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setXfermode(porterDuffXfermode);
			this.rightPaint = paint;
			
			this.leftRect = new Rect();
			this.rightRect = new Rect();
		}
		else
		{
			// Disabling drops the paints, rects and pending dirty bits, so dispatchDraw falls back
			// to plain drawing.
			this.leftFadeWidth = 0;
			this.rightFadeWidth = 0;
			this.leftPaint = null;
			this.rightPaint = null;
			this.leftRect = null;
			this.rightRect = null;	
			this.dirtyFlags = 0;
		}
	}
	
	/**
	 * A width change recomputes the fade widths and invalidates both gradients.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		final boolean widthChanged = (w != oldw);
		
		if (widthChanged)
		{
			this.updateFadeEdges();
			// Both bits are forced after updateFadeEdges, which sets bits only for nonzero widths,
			// so the next draw rebuilds both rects.
			this.dirtyFlags |= DIRTY_LEFT | DIRTY_RIGHT; 
		}
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// These are compared before super.setPadding replaces the padding, while the old values
		// are still readable.
		boolean paddingLeftChanged = this.getPaddingLeft() != left;
		boolean paddingRightChanged = this.getPaddingRight() != right;
		
		if (paddingLeftChanged)
		{
			this.dirtyFlags |= DIRTY_LEFT; 
		}
		if (paddingRightChanged)
		{
			this.dirtyFlags |= DIRTY_RIGHT; 
		}
		
		super.setPadding(left, top, right, bottom);
	}	
}
