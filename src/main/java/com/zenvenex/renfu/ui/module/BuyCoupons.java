/*
 * Plain holder for one selectable item: a key, the text to show and a selected flag that starts
 * false and changes through setSelect. Both String getters return an empty string when their field
 * is null.
 */
package com.zenvenex.renfu.ui.module;

public class BuyCoupons {

    private String sKey;
    private String showContent;
    private boolean isSelect;

    public String getsKey() {
        return sKey == null ? "" : sKey;
    }

    public void setsKey(String sKey) {
        this.sKey = sKey;
    }

    public String getShowContent() {
        return showContent == null ? "" : showContent;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
