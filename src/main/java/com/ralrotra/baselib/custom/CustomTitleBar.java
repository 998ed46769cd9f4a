/*
 * Builds a title bar in code. The title TextView takes its text from the layout's android:text and
 * is centered in the bar, while a fixed back label fills the left edge at full height. Callers can
 * replace the title text and hook clicks on the left label.
 */
package com.ralrotra.baselib.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar: a back control on the left and the title (android:text) in the middle.
 */
public class CustomTitleBar extends RelativeLayout {

    private TextView leftView;
    private TextView titleView;

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 is android:text, the only attribute asked for; when the layout omits it, the
        // title starts empty.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView = new TextView(context);
        titleView.setText(array.getText(0));
        // The unit is sp; the back label keeps the default text size.
        titleView.setTextSize(18);
        array.recycle();
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        leftView = new TextView(context);
        leftView.setText("返回");
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is in pixels and widens the label's tap area on both sides.
        leftView.setPadding(30, 0, 30, 0);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftView, leftParams);
    }

    public void setTitleTxt(String title) {
        titleView.setText(title);
    }

    /**
     * Each call replaces the earlier listener, and the wrapper calls it without a null check.
     */
    public void setOnLeftClickListener(final OnLeftClickListener listener) {
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftClick(v);
            }
        });
    }

    public interface OnLeftClickListener {
        void onLeftClick(View v);
    }
}
