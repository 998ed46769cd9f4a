/*
 * Keeps the signed-in user's details in a static field that every screen reads and writes through
 * the two static accessors. At start it registers a listener that turns a server error reply into
 * a toast and a logout. The listener asks SessionManager before acting, so it only does anything
 * while the stored session keys are both present.
 */
package com.zenvenex.renfu.base;

import android.app.Application;
import android.widget.Toast;

import com.zenvenex.renfu.ui.module.User;
import com.ralrotra.baselib.ActivityStack;
import com.ralrotra.network.retrofit.set.ErrorListener;
import com.ralrotra.network.retrofit.set.ResponseTypeAdapterFactory;

/**
 * Holds the current user for the screens, and ends the session when the server answers that the
 * login has expired.
 */
public class MyApplication extends Application {

    /**
     * Static, so it lives as long as the process and stays null until setUserInfo is first called.
     */
    private static User.UserInfoBean userInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // Called on the main thread with the server's description of a login-expired reply. Only
        // the first reply of a session ends it; later ones find it ended already.
        ResponseTypeAdapterFactory.setErrorListener(new ErrorListener() {
            @Override
            public void onError(String error) {
                if (!SessionManager.getInstance().isLoggedIn(MyApplication.this)) {
                    return;
                }
                Toast.makeText(MyApplication.this, error, Toast.LENGTH_SHORT).show();
                // If the top activity is null, logout starts the login screen from the application
                // context with a new-task flag instead.
                SessionManager.getInstance().logout(MyApplication.this,
                        ActivityStack.getInstance().getTopActivity());
            }
        });
    }

    public static User.UserInfoBean getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(User.UserInfoBean userInfo) {
        MyApplication.userInfo = userInfo;
    }
}
