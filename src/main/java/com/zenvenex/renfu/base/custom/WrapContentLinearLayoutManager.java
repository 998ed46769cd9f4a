/*
 * Passes its arguments straight to LinearLayoutManager and adds nothing, so lists using it lay out
 * exactly as with a plain LinearLayoutManager.
 */
package com.zenvenex.renfu.base.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The lists' layout manager.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
