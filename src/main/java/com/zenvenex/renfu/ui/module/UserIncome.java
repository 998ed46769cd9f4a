/*
 * Carries an IncomeInfo summary and two lists, of Extraction and of Record entries, on top of
 * BaseData. Both list getters fall back to a new empty list that is not stored, while
 * getIncome_info returns null when unset. Record has the same five fields as Extraction plus
 * remarks. The two are separate classes with no shared type, so code handling both must treat them
 * apart. All amounts and dates are strings.
 */
package com.zenvenex.renfu.ui.module;

import com.zenvenex.renfu.base.BaseData;

import java.util.ArrayList;

public class UserIncome extends BaseData{

    private IncomeInfo income_info;
    private ArrayList<Extraction> extraction_data;
    private ArrayList<Record> record_data;

    /**
     * Null until set; only the lists have a fallback, so check this before reading the summary
     * fields.
     */
    public IncomeInfo getIncome_info() {
        return income_info;
    }

    public void setIncome_info(IncomeInfo income_info) {
        this.income_info = income_info;
    }

    /**
     * A null field gives a new empty list on each call; adding to it does not change this object.
     */
    public ArrayList<Extraction> getExtraction_data() {
        return extraction_data == null ? new ArrayList<Extraction>() : extraction_data;
    }

    public void setExtraction_data(ArrayList<Extraction> extraction_data) {
        this.extraction_data = extraction_data;
    }

    /**
     * Same fallback as getExtraction_data: a new, unstored empty list when the field is null.
     */
    public ArrayList<Record> getRecord_data() {
        return record_data == null ? new ArrayList<Record>() : record_data;
    }

    public void setRecord_data(ArrayList<Record> record_data) {
        this.record_data = record_data;
    }

    /**
     * Non-static inner class. record_type holds the raw type value and record_type_show the text
     * to display, and nothing here keeps the two in step.
     */
    public class Record {
        private String sKey;
        private String record_type; //提现类型
        private String record_type_show; // 提现类型显示值
        private String money; // 金额
        private String create_date; // 提现时间
        private String remarks; // 备注

        public String getsKey() {
            return sKey == null ? "" : sKey;
        }

        public void setsKey(String sKey) {
            this.sKey = sKey;
        }

        public String getRecord_type() {
            return record_type == null ? "" : record_type;
        }

        public void setRecord_type(String record_type) {
            this.record_type = record_type;
        }

        public String getRecord_type_show() {
            return record_type_show == null ? "" : record_type_show;
        }

        public void setRecord_type_show(String record_type_show) {
            this.record_type_show = record_type_show;
        }

        public String getMoney() {
            return money == null ? "" : money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getCreate_date() {
            return create_date == null ? "" : create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public String getRemarks() {
            return remarks == null ? "" : remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }
    }

    /**
     * Shares field names and getters with Record except remarks, but there is no common type, so a
     * list of one cannot be passed where a list of the other is expected.
     */
    public class Extraction {
        private String sKey;
        private String record_type; //提现类型
        private String record_type_show; // 提现类型显示值
        private String money; // 金额
        private String create_date; // 提现时间

        public String getsKey() {
            return sKey == null ? "" : sKey;
        }

        public void setsKey(String sKey) {
            this.sKey = sKey;
        }

        public String getRecord_type() {
            return record_type == null ? "" : record_type;
        }

        public void setRecord_type(String record_type) {
            this.record_type = record_type;
        }

        public String getRecord_type_show() {
            return record_type_show == null ? "" : record_type_show;
        }

        public void setRecord_type_show(String record_type_show) {
            this.record_type_show = record_type_show;
        }

        public String getMoney() {
            return money == null ? "" : money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getCreate_date() {
            return create_date == null ? "" : create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }
    }

    /**
     * Four summary amounts held as strings. Only getSettlement_no falls back to "0"; the other
     * three return an empty string for null.
     */
    public class IncomeInfo {
        private String cumulative_total; // 累计提现总额
        private String settlement_yes; // 已结算未提现收益
        private String settlement_no; // 未结算收益
        private String same_month; // 本月收益

        public String getCumulative_total() {
            return cumulative_total == null ? "" : cumulative_total;
        }

        public void setCumulative_total(String cumulative_total) {
            this.cumulative_total = cumulative_total;
        }

        public String getSame_month() {
            return same_month == null ? "" : same_month;
        }

        public void setSame_month(String same_month) {
            this.same_month = same_month;
        }

        /**
         * Returns "0" when null, so the value can be parsed as a number even when it is missing.
         * settlement_yes beside it returns an empty string, so a caller parsing both must still
         * guard the empty case.
         */
        public String getSettlement_no() {
            return settlement_no == null ? "0" : settlement_no;
        }

        public void setSettlement_no(String settlement_no) {
            this.settlement_no = settlement_no;
        }

        public String getSettlement_yes() {
            return settlement_yes == null ? "" : settlement_yes;
        }

        public void setSettlement_yes(String settlement_yes) {
            this.settlement_yes = settlement_yes;
        }
    }
}
