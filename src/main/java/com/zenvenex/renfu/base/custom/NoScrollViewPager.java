/*
 * Switches off a ViewPager's own touch handling so the user cannot swipe between pages. The pager
 * still lays out its pages and changes page whenever code calls setCurrentItem.
 */
package com.zenvenex.renfu.base.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager the user cannot swipe: pages change only through setCurrentItem (the main screen's
 * tab bar).
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches go to the page's own views; the pager never takes them for a swipe.
        return false;
    }

    /**
     * Returning false here leaves touches that reach the pager itself unhandled, so they pass back
     * to its parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
