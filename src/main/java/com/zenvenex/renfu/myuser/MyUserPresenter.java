/*
 * Loads a page of users for a MyUserView. queryMyUserList gives RequestManager an observer that
 * passes MyUserBean.getData() to showMyUserList on a reply, or the error to showMyUserError on
 * failure. The presenter holds only the view and Context, so each call is an independent request.
 */
package com.zenvenex.renfu.myuser;

import android.content.Context;

import com.zenvenex.renfu.ui.module.MyUserBean;
import com.ralrotra.network.retrofit.BaseObserver;
import com.zenvenex.renfu.api.RequestManager;

public class MyUserPresenter implements MyUserContract {
    private MyUserView view;
    private Context context;

    public MyUserPresenter(MyUserView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void queryMyUserList(String pageNumber, String pageSize) {

        BaseObserver<MyUserBean> baseObserver = new BaseObserver<MyUserBean>() {
            @Override
            public void onNext(MyUserBean myUserBean) {
                handleMyUser(myUserBean);
            }

            public void handleMyUser(MyUserBean myUserBean) {
                if (view != null) {
                    // Only the data list reaches the view, and the rest of the MyUserBean reply
                    // goes no further than this call.
                    view.showMyUserList(myUserBean.getData());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showMyUserError(e);
                }
            }
        };

        // The list comes from getLowerUserList. pageNumber and pageSize are forwarded unchanged.
        RequestManager.getInstance(context).getLowerUserList(pageNumber, pageSize, baseObserver);
    }
}
