/*
 * Setup and click callbacks that both base classes call in their own order: initData, initViews
 * and initEvents during setup, and onWidgetClick after click throttling.
 */
package com.ralrotra.baselib;

import android.os.Bundle;
import android.view.View;

public interface BaseView extends View.OnClickListener {

    void initViews(Bundle bundle, View rootView);

    void setClickListeners(View... views);

    void onWidgetClick(View view);

    int getLayoutId();

    void initEvents();

    void initData(Bundle bundle);

}
