/*
 * Carries a list of user entries on top of BaseData, each with a key, contact phone, creation time
 * and user type as strings. Each entry getter returns an empty string for a null field.
 */
package com.zenvenex.renfu.ui.module;

import com.zenvenex.renfu.base.BaseData;

import java.util.ArrayList;

public class MyUserBean extends BaseData {

    private ArrayList<MyUserList> data;

    /**
     * No fallback here: the result is null until setData is called, unlike the list getters of
     * Account or ChangeRecord, so check it before iterating.
     */
    public ArrayList<MyUserList> getData() {
        return data;
    }

    public void setData(ArrayList<MyUserList> data) {
        this.data = data;
    }

    /**
     * Non-static inner class tied to an enclosing MyUserBean instance.
     */
    public class MyUserList {
        private String sKey;
        private String ContactPhone;
        private String CreateTime;
        private String UserType;

        public String getsKey() {
            return sKey == null ? "" : sKey;
        }

        public void setsKey(String sKey) {
            this.sKey = sKey;
        }

        public String getContactPhone() {
            return ContactPhone == null ? "" : ContactPhone;
        }

        public void setContactPhone(String contactPhone) {
            ContactPhone = contactPhone;
        }

        public String getCreateTime() {
            return CreateTime == null ? "" : CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public String getUserType() {
            return UserType == null ? "" : UserType;
        }

        public void setUserType(String userType) {
            UserType = userType;
        }
    }
}
