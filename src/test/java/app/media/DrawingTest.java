/*
 * Draws FadeEdgeLayout and GravityBitmapDrawable into ARGB_8888 bitmaps under Robolectric's native
 * graphics mode and checks single pixels. The drawable tests share one 8x2 source image built by
 * image(). draw() renders it through draw2 at a given gravity into a fresh bitmap of a given size,
 * and check() compares listed pixels with their expected colours.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {
    /**
     * These are opaque ARGB colours for the four image columns. O is 0, fully transparent, which
     * is what an untouched pixel of a new ARGB_8888 bitmap reads as.
     */
    static final int R = 0xFFFF0000, B = 0xFF0000FF, G = 0xFF00FF00, Y = 0xFFFFFF00, O = 0;

    @Test
    public void fadeEdgeLayoutFadesTheOuterEdges() {
        FadeEdgeLayout layout = new FadeEdgeLayout(RuntimeEnvironment.getApplication());
        View child = new View(layout.getContext());
        child.setBackgroundColor(R);
        layout.addView(child);
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 10);
        layout.setFadeEdges(true, 0.2f, 0.8f);
        Bitmap out = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(out));
        // Alpha is the top byte, so >>> 24 gives a value from 0 to 255. Under 20 means the edge
        // pixel is almost fully faded.
        assertTrue(out.getPixel(0, 5) >>> 24 < 20);
        assertTrue(out.getPixel(99, 5) >>> 24 < 20);
        // The middle lies outside both fades, so it stays exactly the child's opaque red.
        assertEquals(R, out.getPixel(50, 5));
        // Widened, the fades keep their share of the width.
        layout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 200, 10);
        out = Bitmap.createBitmap(200, 10, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(out));
        // At 200 wide, x=30 and x=170 lie 15% in from each edge, inside fades of 20% of the width.
        // If the fades kept the fixed 20 pixels they had at width 100, both pixels would be
        // opaque.
        assertTrue(out.getPixel(30, 5) >>> 24 < 255);
        assertTrue(out.getPixel(170, 5) >>> 24 < 255);
    }

    // An 8x2 image of four 2-pixel-wide columns, red, blue, green and yellow, drawn into w x h.
    static GravityBitmapDrawable image() {
        int[] px = new int[16];
        for (int i = 0; i < 16; i++)
            px[i] = new int[] {R, B, G, Y}[i % 8 / 2];
        GravityBitmapDrawable d = new GravityBitmapDrawable();
        d.setBitmap(Bitmap.createBitmap(px, 8, 2, Bitmap.Config.ARGB_8888));
        return d;
    }

    static Bitmap draw(int gravity, int w, int h) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A new drawable is built for each call, so no state from an earlier draw carries over.
        image().draw2(new Canvas(out), w, h, gravity, null, 0);
        return out;
    }

    static void check(Bitmap out, int... xyColour) {
        // xyColour is read in triples of x, y and expected colour, and the message names the
        // failing pixel.
        for (int i = 0; i < xyColour.length; i += 3)
            assertEquals("at " + xyColour[i] + "," + xyColour[i + 1],
                    xyColour[i + 2], out.getPixel(xyColour[i], xyColour[i + 1]));
    }

    @Test
    public void gravityBitmapDrawablePlacesByGravity() {
        // Contain: scaled to 16x4 at top 2.
        check(draw(1, 16, 8), 0, 1, O, 0, 2, R, 5, 3, B, 15, 5, Y, 15, 6, O);
        // Cover: scaled to 32x8 from left -12, so only the blue and green middle shows.
        check(draw(2, 8, 8), 0, 0, B, 0, 7, B, 7, 0, G, 7, 7, G);
        // Corners keep the image's size.
        check(draw(9, 16, 8), 7, 0, O, 8, 0, R, 15, 1, Y, 15, 2, O);
        // Gravity 10 puts the unscaled 8x2 image at the bottom left: rows 6 and 7 of the 8-high
        // output, columns 0 to 7.
        check(draw(10, 16, 8), 0, 5, O, 0, 6, R, 7, 7, Y, 8, 7, O);
    }

    @Test
    public void redrawnInTheSameSizeTheImageFollowsItsNewGravity() {
        // One drawable is reused for three draws into the same 4x1 bitmap, so a placement kept
        // from an earlier draw would show up in the later checks.
        GravityBitmapDrawable d = image();
        Bitmap out = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
        // Left top, then right bottom: each shows its own corner of the image, cut to 4x1.
        d.draw2(new Canvas(out), 4, 1, 8, null, 0);
        check(out, 0, 0, R, 3, 0, B);
        d.draw2(new Canvas(out), 4, 1, 11, null, 0);
        // Gravity 11 puts the image's right end at x=3, so the four pixels shown are its columns 4
        // to 7: green, green, yellow, yellow.
        check(out, 0, 0, G, 3, 0, Y);
        // Fill: the whole image scaled down to 4x1.
        d.draw2(new Canvas(out), 4, 1, 0, null, 0);
        // Scaled to half width, each 2-pixel column becomes one pixel.
        check(out, 0, 0, R, 1, 0, B, 2, 0, G, 3, 0, Y);
    }

    @Test
    public void tileRepeatsTheWholeImage() {
        // Gravity 12 is expected to repeat the unscaled 8x2 image twice across and twice down to
        // fill 16x4.
        Bitmap out = draw(12, 16, 4);
        for (int x = 0; x < 16; x += 8)
            for (int y = 0; y < 4; y += 2)
                check(out, x, y, R, x + 2, y + 1, B, x + 5, y, G, x + 7, y + 1, Y);
    }
}
