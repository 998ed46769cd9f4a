/*
 * Carries a list of TherapeuticBean entries on top of BaseData, each holding four string fields
 * whose names are kept as they stand. The entry getters turn null into an empty string.
 */
package com.zenvenex.renfu.ui.module;

import com.zenvenex.renfu.base.BaseData;

import java.util.ArrayList;

public class Therapeutic extends BaseData {

    private ArrayList<TherapeuticBean> List;

    /**
     * Returns the field as is, so it is null until setList runs or the list is filled in; check it
     * before iterating.
     */
    public ArrayList<TherapeuticBean> getList() {
        return List;
    }

    public void setList(ArrayList<TherapeuticBean> list) {
        List = list;
    }

    /**
     * Non-static inner class bound to an enclosing Therapeutic.
     */
    public class TherapeuticBean {
        private String Skey;
        private String TNo;
        private String TSDt;
        private String TDDt;

        public String getTNo() {
            return TNo == null ? "" : TNo;
        }

        public void setTNo(String TNo) {
            this.TNo = TNo;
        }

        public String getTSDt() {
            return TSDt == null ? "" : TSDt;
        }

        public void setTSDt(String TSDt) {
            this.TSDt = TSDt;
        }

        public String getTDDt() {
            return TDDt == null ? "" : TDDt;
        }

        public void setTDDt(String TDDt) {
            this.TDDt = TDDt;
        }

        public String getSkey() {
            return Skey == null ? "" : Skey;
        }

        public void setSkey(String skey) {
            Skey = skey;
        }
    }
}
