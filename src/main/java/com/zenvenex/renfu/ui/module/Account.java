/*
 * Holds a list of account entries and a download address on top of what BaseData carries. Each
 * entry bundles a session id, a role type and its shown text, a card number, a user key and a
 * contact name. Every String getter turns a null field into an empty string, and the list getter
 * turns a null list into a new empty one, so callers can read any value without null checks.
 * Setters store what they are given as is.
 */
package com.zenvenex.renfu.ui.module;

import com.zenvenex.renfu.base.BaseData;

import java.io.Serializable;
import java.util.ArrayList;

public class Account extends BaseData {

    private ArrayList<AccountListBean> data;

    /**
     * While data is null, each call builds a new list and does not store it, so items added to
     * that list are lost; call setAccountListBeans to keep one. The field is named data while its
     * accessors say AccountListBeans, so binding by field name and binding by accessor see
     * different names.
     */
    public ArrayList<AccountListBean> getAccountListBeans() {
        return data == null ? new ArrayList<AccountListBean>() : data;
    }

    public void setAccountListBeans(ArrayList<AccountListBean> accountListBeans) {
        this.data = accountListBeans;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing Account, and
     * creating one with new needs an Account instance.
     */
    public class AccountListBean implements Serializable {

        private String sessionId;
        private String roleType;
        private String roleTypeShow;
        private String cardNumber;
        private String userKey;
        private String ContactName;

        public String getCardNumber() {
            return cardNumber == null ? "" : cardNumber;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public String getRoleType() {
            return roleType == null ? "" : roleType;
        }

        public void setRoleType(String roleType) {
            this.roleType = roleType;
        }

        public String getContactName() {
            return ContactName == null ? "" : ContactName;
        }

        public void setContactName(String contactName) {
            ContactName = contactName;
        }

        public String getRoleTypeShow() {
            return roleTypeShow == null ? "" : roleTypeShow;
        }

        public void setRoleTypeShow(String roleTypeShow) {
            this.roleTypeShow = roleTypeShow;
        }

        public String getUserKey() {
            return userKey == null ? "" : userKey;
        }

        public void setUserKey(String userKey) {
            this.userKey = userKey;
        }

        public String getSessionId() {
            return sessionId == null ? "" : sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }
    }

    private String downloadAddress;

    public String getDownloadAddress() {
        return downloadAddress == null ? "" : downloadAddress;
    }

    public void setDownloadAddress(String downloadAddress) {
        this.downloadAddress = downloadAddress;
    }
}
