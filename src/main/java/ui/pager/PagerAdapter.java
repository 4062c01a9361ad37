/*
 * Minimal base for pager adapters. Subclasses supply the page count and match views to page
 * objects, observers register on the shared DataSetObservable, and destroyItem throws unless
 * overridden.
 */
package ui.pager;

import android.database.DataSetObservable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public final DataSetObservable dataSetObservable;

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract int getCount();

    public PagerAdapter() {
        super();
        this.dataSetObservable = new DataSetObservable();
    }

    public void destroyItem(final ViewGroup viewGroup, final int position, final Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }
}
