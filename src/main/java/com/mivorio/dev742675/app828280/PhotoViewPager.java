package com.mivorio.dev742675.app828280;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the photo detail screens (R.id.pager).
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Left for a page that waits for the pager; the detail screens clear it when a page is selected.
     */
    public Object pendingItem;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
