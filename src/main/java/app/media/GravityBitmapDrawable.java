/*
 * Holds a bitmap or nine-patch image and draws it into a w by h area by a numeric gravity code,
 * caching a cut or scaled copy of a plain bitmap between draws. setBitmap crops to padding, picks
 * nine-patch mode when chunkData is set, and records width and height. draw2 reads those to
 * compute drawRect, sets up the shared paint when a color filter is given, then tiles, draws
 * directly, or draws through scaledCache. paint and drawRect are static, so every instance writes
 * into the same two objects on each draw.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import java.nio.ByteBuffer;

public class GravityBitmapDrawable
{
	/**
	 * Used only when draw2 receives a color filter, and its filter settings are overwritten on
	 * each such draw.
	 */
	public static Paint paint;
	public static Rect drawRect = new Rect();
	public Object drawable;
	public Bitmap scaledCache;
	/** Where the image was placed when scaledCache was made. */
	public final Rect cacheRect = new Rect();
	public boolean bitmapMode;
	/**
	 * Crop rectangle in source pixels, where right and bottom are edge coordinates, not sizes. It
	 * is read by setBitmap.
	 */
	public Rect padding;
	/**
	 * Its backing array is handed to NinePatch, so the buffer must be array-backed.
	 */
	public ByteBuffer chunkData;
	/**
	 * Size of the image after cropping. draw2 places and tiles by these values, not by the target
	 * size.
	 */
	public int width;
	public int height;

	static
	{
		paint = new Paint();
		paint.setDither(false);
		paint.setAntiAlias(false);
		paint.setStyle(Paint.Style.FILL);
	}

	public void setBitmap(Bitmap bitmap)
	{
		// Drops the old copy so the next draw2 rebuilds it from the new image.
		scaledCache = null;
		System.gc();

		if (bitmap != null)
		{
			// Crops only when padding differs from the full bitmap, with each edge clamped. For
			// example, padding (-5, 10, 500, 80) on a 200×100 bitmap gives left 0, top 10, width
			// 200, height 70.
			if (padding != null
					&& (padding.left != 0 || padding.top != 0 || padding.right != bitmap.getWidth() || padding.bottom != bitmap.getHeight()))
			{
				int right = Math.min(padding.right, bitmap.getWidth());
				int bottom = Math.min(padding.bottom, bitmap.getHeight());
				int left = Math.min(Math.max(0, padding.left), right);
				int top = Math.min(Math.max(0, padding.top), bottom);
				int width = right - left;
				int height = bottom - top;
				// An empty crop clears the drawable, so draw2 draws nothing, and width and height
				// keep their earlier values.
				if (width <= 0 || height <= 0)
				{
					drawable = null;
					return;
				}
				else
					bitmap = Bitmap.createBitmap(bitmap, left, top, width, height);
			}

			if (chunkData != null)
			{
				drawable = new NinePatch(bitmap, chunkData.array(), null);
				bitmapMode = false;
			}
			else
			{
				drawable = bitmap;
				bitmapMode = true;
			}
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
		else
			drawable = bitmap;
	}

	/*
	 * Gravity: 0 fill, 1 contain, 2 cover, 3 center, 4 top center, 5 bottom center, 6 left_vcenter, 7 right_vcenter, 8 left_top, 9 right_top,
	 * 10 left_bottom, 11 right_bottom, 12 tile, 13 cover aligned to bottom
	 */

	public void draw2(Canvas canvas, int w, int h, int gravity, PorterDuffColorFilter colorFilter, int offs)
	{
		// Nothing is drawn until setBitmap has stored a non-null image.
		if (drawable == null)
			return;

		switch (gravity)
		{
			case 0:
			{
				drawRect.set(0, 0, w, h);
				break;
			}
			case 1:
			{
				// Uses the smaller ratio so the whole image fits, centered. For example, 200×100
				// into 100×100 gives scale 0.5 and a rect from (0, 25) to (100, 75).
				double scale = Math.min(w / (double)width, h / (double)height);
				double scaledWidth = width * scale;
				double scaledHeight = height * scale;
				drawRect.left = (int)Math.round((w - scaledWidth) / 2);
				drawRect.top = (int)Math.round((h - scaledHeight) / 2);
				drawRect.right = (int)Math.round((w + scaledWidth) / 2);
				drawRect.bottom = (int)Math.round((h + scaledHeight) / 2);
				break;
			}
			case 2:
			{
				// Uses the larger ratio so the area is filled and one axis overflows. For example,
				// 200×100 into 100×100 gives scale 1 and a horizontal span from -50 to 150.
				double scale = Math.max(w / (double)width, h / (double)height);
				double scaledWidth = width * scale;
				double scaledHeight = height * scale;
				drawRect.left = (int)Math.round((w - scaledWidth) / 2);
				drawRect.top = (int)Math.round((h - scaledHeight) / 2);
				drawRect.right = (int)Math.round((w + scaledWidth) / 2);
				drawRect.bottom = (int)Math.round((h + scaledHeight) / 2);
				break;
			}
			case 3:
				// Cases 3 to 11 keep the image's own size and only position it, so the rect can
				// start at a negative coordinate when the image is larger than the area.
				drawRect.left = (int)Math.round((w - width) / 2.0);
				drawRect.top = (int)Math.round((h - height) / 2.0);
				drawRect.right = drawRect.left + width;
				drawRect.bottom = drawRect.top + height;
				break;
			case 5:
				drawRect.left = (int)Math.round((w - width) / 2.0);
				drawRect.top = h - height;
				drawRect.right = drawRect.left + width;
				drawRect.bottom = h;
				break;
			case 4:
				drawRect.left = (int)Math.round((w - width) / 2.0);
				drawRect.top = 0;
				drawRect.right = drawRect.left + width;
				drawRect.bottom = height;
				break;
			case 6:
				drawRect.left = 0;
				drawRect.top = (int)Math.round((h - height) / 2.0);
				drawRect.right = width;
				drawRect.bottom = drawRect.top + height;
				break;
			case 7:
				drawRect.left = w - width;
				drawRect.top = (int)Math.round((h - height) / 2.0);
				drawRect.right = w;
				drawRect.bottom = drawRect.top + height;
				break;
			case 8:
				drawRect.set(0, 0, width, height);
				break;
			case 9:
				drawRect.set(w - width, 0, w, height);
				break;
			case 10:
				drawRect.set(0, h - height, width, h);
				break;
			case 11:
				drawRect.set(w - width, h - height, w, h);
				break;
			case 13:
			{
				// Uses the same scale as cover, but pins the bottom edge to h, so any overflow
				// falls above the top.
				double scale = Math.max(w / (double)width, h / (double)height);
				double scaledWidth = width * scale;
				double scaledHeight = height * scale;
				drawRect.left = (int)Math.round((w - scaledWidth) / 2);
				drawRect.right = (int)Math.round((w + scaledWidth) / 2);
				drawRect.bottom = h;
				drawRect.top = (int)Math.round(h - scaledHeight);
				break;
			}
		}

		// Without a filter, paint stays null and bitmaps draw with default settings.
		Paint paint = null;
		if (colorFilter != null)
		{
			paint = GravityBitmapDrawable.paint;
			paint.setColorFilter(colorFilter);
			if (bitmapMode)
				paint.setFilterBitmap(true);
			else
			{
				paint.setFilterBitmap(false);
				((NinePatch)drawable).setPaint(paint);
			}
		}

		if (gravity == 12)
		{
			// Tiles start at offs and step by the image size until the area is covered, so the
			// last row and column may spill past it. For example, w 250 with width 100 and offs 0
			// gives columns at 0, 100 and 200.
			for (int y = offs; y < h + offs; y += height)
				for (int x = offs; x < w + offs; x += width)
				{
					drawRect.set(x, y, x + width, y + height);
					if (bitmapMode)
						canvas.drawBitmap((Bitmap)drawable, null, drawRect, paint);
					else
						((NinePatch)drawable).draw(canvas, drawRect);
				}
		}
		else
		{
			// Rect.isEmpty is true when the width or height is not positive, and then nothing is
			// drawn.
			if (!drawRect.isEmpty())
			{
				// offs shifts every non-tiled placement by the same amount on both axes.
				drawRect.offset(offs, offs);

				if (bitmapMode)
				{
					int dw = drawRect.width();
					int dh = drawRect.height();

					// At natural size, the image is drawn directly if it fits the area on at least
					// one axis. Otherwise only the part from the clamped top-left corner to the
					// area's bottom-right corner is cut out, cached and drawn.
					if (width == dw && height == dh)
					{
						if (dw <= w || dh <= h)
							canvas.drawBitmap((Bitmap)drawable, drawRect.left, drawRect.top, paint);
						else
						{
							// For example, a 300×300 image centered in 200×200 has left and top at
							// -50. The cut starts at source (50, 50), is 200×200, and is drawn at
							// (0, 0).
							int desiredLeft = drawRect.left;
							int desiredTop = drawRect.top;

							if (desiredLeft < 0)
								desiredLeft = 0;
							if (desiredTop < 0)
								desiredTop = 0;

							// The cache is rebuilt when its size or the image's placement no longer
							// matches, so a repeat draw of the same placement reuses it.
							if (scaledCache != null
									&& (scaledCache.getWidth() != w - desiredLeft || scaledCache.getHeight() != h - desiredTop
									|| !cacheRect.equals(drawRect)))
							{
								scaledCache = null;
								System.gc();
							}
							// Exceptions while creating or drawing the copy are printed and that
							// draw is skipped.
							try
							{
								if (scaledCache == null)
									scaledCache = Bitmap.createBitmap((Bitmap)drawable, desiredLeft - drawRect.left,
											desiredTop - drawRect.top, w - desiredLeft, h - desiredTop);
								cacheRect.set(drawRect);

								canvas.drawBitmap(scaledCache, desiredLeft, desiredTop, paint);
							}
							catch (Exception exc)
							{
								exc.printStackTrace();
							}
						}
					}
					else
					{
						// A scaled copy is keyed on the target size only; a cut copy's placement
						// has the image's own size, which never equals it.
						if (scaledCache != null && (scaledCache.getWidth() != dw || scaledCache.getHeight() != dh
								|| cacheRect.width() != dw || cacheRect.height() != dh))
						{
							scaledCache = null;
							System.gc();
						}
						try
						{
							// createScaledBitmap filters the source while scaling it to dw×dh.
							if (scaledCache == null)
								scaledCache = Bitmap.createScaledBitmap((Bitmap)drawable, dw, dh, true);
							cacheRect.set(drawRect);

							canvas.drawBitmap(scaledCache, drawRect.left, drawRect.top, paint);
						}
						catch (Exception exc)
						{
							exc.printStackTrace();
						}
					}
				}
				else
					((NinePatch)drawable).draw(canvas, drawRect);
			}
		}
	}
}
