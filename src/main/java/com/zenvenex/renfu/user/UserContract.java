package com.zenvenex.renfu.user;

import com.zenvenex.renfu.ui.module.User;

/**
 * Description: 用户信息
 */
public interface UserContract {
    /**
     * showUser receives the whole User reply. showUserError receives the Throwable from the
     * observer's onError.
     */
    interface UserView {
        /**
         * 展示用户信息
         *
         * @param user
         */
        void showUser(User user);

        /**
         * 显示错误信息
         *
         * @param throwable
         */
        void showUserError(Throwable throwable);
    }

    /**
     * 查询用户信息
     *
     */
    void queryUser();
}
