/*
 * Holds the points reply. Every getter turns a missing value into an empty string or an empty
 * list, so screens can show it without null checks.
 */
package com.zenvenex.renfu.ui.module;

import com.zenvenex.renfu.base.BaseData;

import java.util.ArrayList;

/**
 * Points reply: the current balance and one page of point records.
 */
public class Integral extends BaseData {

    private String current_integral;
    private ArrayList<IntegralBean> data;

    public String getCurrent_integral() {
        return current_integral == null ? "" : current_integral;
    }

    public ArrayList<IntegralBean> getData() {
        // A new empty list is returned on each call when data is missing, so adding to it does not
        // change this reply.
        return data == null ? new ArrayList<IntegralBean>() : data;
    }

    /**
     * Each record's values stay strings as received; nothing is parsed into numbers or dates.
     */
    public class IntegralBean {
        private String money;
        private String create_date;
        private String remarks;
        private String record_type;

        public String getMoney() {
            return money == null ? "" : money;
        }

        public String getCreate_date() {
            return create_date == null ? "" : create_date;
        }

        public String getRemarks() {
            return remarks == null ? "" : remarks;
        }

        public String getRecord_type() {
            return record_type == null ? "" : record_type;
        }
    }
}
