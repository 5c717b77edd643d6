/*
 * A ViewPager that remembers its page listener so code in this package can read it back.
 */
package com.mivorio.dev660743.app830017;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo pager; it keeps the page listener it was given in pageListener.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Package-private. It stays null until a listener is set, and only the listener passed to
     * setOnPageChangeListener is recorded.
     */
    OnPageChangeListener pageListener;

    /**
     * The two-argument constructor lets the pager be inflated from XML.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
        pageListener = listener;
    }
}
