/*
 * Fetches User info for a UserView. queryUser takes no arguments and hands
 * RequestManager.getUserInfo an observer, which gives the whole User reply to showUser or the
 * error to showUserError.
 */
package com.zenvenex.renfu.user;

import android.content.Context;

import com.zenvenex.renfu.ui.module.User;
import com.ralrotra.network.retrofit.BaseObserver;
import com.zenvenex.renfu.api.RequestManager;

public class UserPresenter implements UserContract{
    private UserView view;
    private Context context;

    public UserPresenter(UserView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void queryUser() {
        BaseObserver<User> baseObserver = new BaseObserver<User>() {
            @Override
            public void onNext(User user) {
                handleUser(user);
            }

            public void handleUser(User user) {
                if (view != null) {
                    view.showUser(user);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showUserError(e);
                }
            }
        };

        // Each call starts a fresh request with its own observer. The presenter caches nothing, so
        // repeated calls repeat the request.
        RequestManager.getInstance(context).getUserInfo(baseObserver);
    }
}
