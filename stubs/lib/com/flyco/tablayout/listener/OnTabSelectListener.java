// A small stand-in for OnTabSelectListener of the FlycoTabLayout library (com.flyco.tablayout),
// written from its callers in this app: told when a tab is tapped.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    /**
     * A tab other than the current one was tapped; it is now the current tab.
     */
    void onTabSelect(int position);

    /**
     * The current tab was tapped again.
     */
    void onTabReselect(int position);
}
