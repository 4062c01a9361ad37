/*
 * Tests the small helpers in StringUtils: adding boxed numbers, appending an XML parser's
 * position, reading a binder from a parcel and concatenating a fragment's text.
 */
package util.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Parcel;
import android.util.Xml;

import androidx.fragment.app.Fragment;

import e.c.b.a.f.d_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {
    @Test
    public void sumsUnboxAndAddThePrevious() {
        // 1 + 2 + 3 = 6 for both helpers, one taking a long first.
        assertEquals(6, StringUtils.unboxAndAdd(1, 2, 3));
        assertEquals(6, StringUtils.addLongInt(1L, 2, 3));
    }

    @Test
    public void positionDescriptionIsAppendedToTheBuilder() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<a/>"));
        // next() moves to the element, so the position description is not empty.
        parser.next();
        StringBuilder sb = new StringBuilder(">");
        String text = StringUtils.appendPositionDescription(parser, sb, "!");
        assertEquals(">" + parser.getPositionDescription() + "!", text);
        // The returned text is also what the builder holds afterwards.
        assertEquals(text, sb.toString());
    }

    @Test
    public void binderInterfaceIsReadAndTheParcelRecycled() {
        d_2<String> wrapper = new d_2<>("x");
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(wrapper);
        parcel.setDataPosition(0);
        assertSame(wrapper, StringUtils.readBinderInterface(parcel));
        // The same parcel coming back from obtain shows that readBinderInterface recycled it.
        assertSame(parcel, Parcel.obtain());
    }

    @Test
    public void fragmentIsConcatenated() {
        Fragment fragment = new Fragment();
        assertEquals("<" + fragment.toString() + ">", StringUtils.concatFragment("<", fragment, ">"));
    }
}
