/*
 * A splash screen that waits three seconds. It then opens the main screen if SessionManager
 * reports a login, or the login/register screen otherwise, and finishes itself either way.
 */
package com.zenvenex.renfu.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.SessionManager;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.ralrotra.baselib.BaseActivity;

public class WelcomeActivity extends BaseActivity {
    private CountDownTimer timer;

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
    }

    @Override
    public void initEvents() {
        // 3000 ms total with a 1000 ms tick. onTick is empty, so only onFinish matters.
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // 已登录则进入首页，否则进入登录界面
                if (SessionManager.getInstance().isLoggedIn(context)) {
                    startMainActivity();
                } else {
                    startLoginActivity();
                }
            }
        };
        timer.start();
    }

    //跳转登录界面
    private void startLoginActivity() {
        // Finishing here means back from the login screen does not return to the splash.
        CommonUtils.startActivity(activity, LoginOrRegisterActivity.class);
        activity.finish();
    }

    //跳转首页界面
    private void startMainActivity() {
        // Finishing here means back from the main screen does not return to the splash.
        CommonUtils.startActivity(activity, MainActivity.class);
        activity.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash screen early opens neither screen.
        timer.cancel();
    }

    @Override
    public void onWidgetClick(View v) {

    }
}
