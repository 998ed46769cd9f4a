/*
 * Carries a list of ChangeRecordBean entries on top of BaseData, each entry holding four string
 * fields whose names are kept as they stand. Getters never return null: the list getter falls back
 * to a new empty list that is not stored, and each String getter falls back to an empty string.
 * Adding to the list returned while the field is null changes nothing here.
 */
package com.zenvenex.renfu.ui.module;

import com.zenvenex.renfu.base.BaseData;

import java.util.ArrayList;

public class ChangeRecord extends BaseData {

    private ArrayList<ChangeRecordBean> data;

    public ArrayList<ChangeRecordBean> getData() {
        return data == null ? new ArrayList<ChangeRecordBean>() : data;
    }

    public void setData(ArrayList<ChangeRecordBean> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each entry holds a reference to an enclosing ChangeRecord.
     */
    public class ChangeRecordBean {

        private String skey;
        private String miaoshu;
        private String zhuangtaixianshi;
        private String shijian;

        public String getSkey() {
            return skey == null ? "" : skey;
        }

        public void setSkey(String skey) {
            this.skey = skey;
        }

        public String getMiaoshu() {
            return miaoshu == null ? "" : miaoshu;
        }

        public void setMiaoshu(String miaoshu) {
            this.miaoshu = miaoshu;
        }

        public String getZhuangtaixianshi() {
            return zhuangtaixianshi == null ? "" : zhuangtaixianshi;
        }

        public void setZhuangtaixianshi(String zhuangtaixianshi) {
            this.zhuangtaixianshi = zhuangtaixianshi;
        }

        public String getShijian() {
            return shijian == null ? "" : shijian;
        }

        public void setShijian(String shijian) {
            this.shijian = shijian;
        }
    }
}
