/*
 * TextView that centers its text both horizontally and vertically.
 */
package com.ralrotra.baselib.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView whose text stands in the middle of its box.
 */
public class CenterTextView extends TextView {

    public CenterTextView(Context context) {
        this(context, null);
    }

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it overrides any android:gravity given in the layout.
        setGravity(Gravity.CENTER);
    }
}
