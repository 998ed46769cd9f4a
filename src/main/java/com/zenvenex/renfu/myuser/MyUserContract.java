/*
 * Pairs the query for a page of users with a view that receives either the user list or the
 * request's error.
 */
package com.zenvenex.renfu.myuser;

import com.zenvenex.renfu.ui.module.MyUserBean;

import java.util.ArrayList;

public interface MyUserContract {
    interface MyUserView{
        void showMyUserList(ArrayList<MyUserBean.MyUserList> userList);
        void showMyUserError(Throwable e);
    }

    void queryMyUserList(String pageNumber, String pageSize);

}
