/*
 * Holds the stock-right reply. Every getter turns a missing value into an empty string or an empty
 * list, so screens can show it without null checks.
 */
package com.zenvenex.renfu.ui.module;

import com.zenvenex.renfu.base.BaseData;

import java.util.ArrayList;

/**
 * Stock-right reply: the remaining figure and one page of entries.
 */
public class StockRight extends BaseData {

    private String current_show;
    private ArrayList<StockRightBean> data;

    public String getCurrent_show() {
        return current_show == null ? "" : current_show;
    }

    public ArrayList<StockRightBean> getData() {
        // A new empty list is returned on each call when data is missing, so changing it does not
        // change this reply.
        return data == null ? new ArrayList<StockRightBean>() : data;
    }

    /**
     * Each entry keeps its amount, date and remark as strings, exactly as received.
     */
    public class StockRightBean {
        private String money;
        private String create_date;
        private String remarks;

        public String getMoney() {
            return money == null ? "" : money;
        }

        public String getCreate_date() {
            return create_date == null ? "" : create_date;
        }

        public String getRemarks() {
            return remarks == null ? "" : remarks;
        }
    }
}
