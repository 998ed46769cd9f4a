/*
 * Carries a list of MyBountyBean entries on top of BaseData, each holding five string fields whose
 * names are kept as they stand. The entry getters turn null into an empty string, but the list
 * getter substitutes nothing.
 */
package com.zenvenex.renfu.ui.module;

import com.zenvenex.renfu.base.BaseData;

import java.util.ArrayList;

public class MyBounty extends BaseData{

    private ArrayList<MyBountyBean> List;

    /**
     * Returns the field directly, so the result is null until setList is called or the list is
     * filled in; check it before iterating.
     */
    public ArrayList<MyBountyBean> getList() {
        return List;
    }

    public void setList(ArrayList<MyBountyBean> list) {
        List = list;
    }

    /**
     * Non-static inner class, so each entry holds a reference to an enclosing MyBounty.
     */
    public class MyBountyBean {
        private String SSkey;
        private String SSDt;
        private String SDDt;
        private String SMoney;
        private String SDec;

        public String getSSDt() {
            return SSDt == null ? "" : SSDt;
        }

        public void setSSDt(String SSDt) {
            this.SSDt = SSDt;
        }

        public String getSDDt() {
            return SDDt == null ? "" : SDDt;
        }

        public void setSDDt(String SDDt) {
            this.SDDt = SDDt;
        }

        public String getSMoney() {
            return SMoney == null ? "" : SMoney;
        }

        public void setSMoney(String SMoney) {
            this.SMoney = SMoney;
        }

        public String getSDec() {
            return SDec == null ? "" : SDec;
        }

        public void setSDec(String SDec) {
            this.SDec = SDec;
        }

        public String getSSkey() {
            return SSkey == null ? "" : SSkey;
        }

        public void setSSkey(String SSkey) {
            this.SSkey = SSkey;
        }
    }
}
