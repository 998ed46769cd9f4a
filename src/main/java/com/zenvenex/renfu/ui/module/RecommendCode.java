/*
 * Carries one RecommendCodeBean on top of BaseData. That bean holds three string fields and a list
 * of RecommendCodeList entries, and each entry holds four string fields; all names are kept as
 * they stand. Reads go from the top down: getData, then getResult_list_data, then the per-entry
 * getters.
 */
package com.zenvenex.renfu.ui.module;

import com.zenvenex.renfu.base.BaseData;

import java.util.ArrayList;

public class RecommendCode extends BaseData {

    private RecommendCodeBean data;

    /**
     * Returns null when no bean was set; only the nested getters have null fallbacks, so check
     * this result first.
     */
    public RecommendCodeBean getData() {
        return data;
    }

    public void setData(RecommendCodeBean data) {
        this.data = data;
    }

    /**
     * Its three String getters return an empty string for null. The fields stay strings, so any
     * arithmetic on them needs parsing by the caller, with the empty case guarded.
     */
    public class RecommendCodeBean {

        private String zongshu;
        private String yishiyong;
        private String weishiyong;
        private ArrayList<RecommendCodeList> result_list_data;

        public String getZongshu() {
            return zongshu == null ? "" : zongshu;
        }

        public void setZongshu(String zongshu) {
            this.zongshu = zongshu;
        }

        public String getYishiyong() {
            return yishiyong == null ? "" : yishiyong;
        }

        public void setYishiyong(String yishiyong) {
            this.yishiyong = yishiyong;
        }

        public String getWeishiyong() {
            return weishiyong == null ? "" : weishiyong;
        }

        public void setWeishiyong(String weishiyong) {
            this.weishiyong = weishiyong;
        }

        /**
         * While the field is null, each call builds a new empty list and does not store it, so
         * additions to it are lost.
         */
        public ArrayList<RecommendCodeList> getResult_list_data() {
            return result_list_data == null ? new ArrayList<RecommendCodeList>() : result_list_data;
        }

        public void setResult_list_data(ArrayList<RecommendCodeList> result_list_data) {
            this.result_list_data = result_list_data;
        }
    }

    /**
     * Declared beside RecommendCodeBean rather than inside it, yet still a non-static inner class
     * of RecommendCode, so each entry needs an enclosing RecommendCode instance.
     */
    public class RecommendCodeList {

        private String skey;
        private String tuijianma;
        private String shifoushiyong;
        private String shiyongren;

        public String getSkey() {
            return skey == null ? "" : skey;
        }

        public void setSkey(String skey) {
            this.skey = skey;
        }

        public String getTuijianma() {
            return tuijianma == null ? "" : tuijianma;
        }

        public void setTuijianma(String tuijianma) {
            this.tuijianma = tuijianma;
        }

        public String getShifoushiyong() {
            return shifoushiyong == null ? "" : shifoushiyong;
        }

        public void setShifoushiyong(String shifoushiyong) {
            this.shifoushiyong = shifoushiyong;
        }

        public String getShiyongren() {
            return shiyongren == null ? "" : shiyongren;
        }

        public void setShiyongren(String shiyongren) {
            this.shiyongren = shiyongren;
        }
    }
}
