/*
 * Wraps login user information, a user key, session id and user type, on top of BaseData.
 */
package com.zenvenex.renfu.ui.module;

import com.zenvenex.renfu.base.BaseData;

public class Login extends BaseData {

    private UserInfoBean UserInfo;

    /**
     * Returns null when no user info was set, unlike the String getters below, so callers must
     * check before reading it.
     */
    public UserInfoBean getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        UserInfo = userInfo;
    }

    /**
     * Static nested class, so it can be created without an enclosing Login; its getters return an
     * empty string for any null field.
     */
    public static class UserInfoBean {

        private String UserKey;
        private String SessionId;// 会话编号
        private String UserType;

        public String getUserKey() {
            return UserKey == null ? "" : UserKey;
        }

        public void setUserKey(String userKey) {
            UserKey = userKey;
        }

        public String getSessionId() {
            return SessionId == null ? "" : SessionId;
        }

        public void setSessionId(String sessionId) {
            SessionId = sessionId;
        }

        public String getUserType() {
            return UserType == null ? "" : UserType;
        }

        public void setUserType(String userType) {
            UserType = userType;
        }
    }
}
