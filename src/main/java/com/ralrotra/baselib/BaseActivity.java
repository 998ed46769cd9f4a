/*
 * Abstract activity that registers itself in ActivityStack and runs a fixed setup order in
 * onCreate: initData with the intent extras, a portrait lock, status bar styling on API 23 and
 * above, a font scale reset, layout inflation, initViews and then initEvents. The loading, toast
 * and dismiss helpers all go through the LoadingHelper for this activity. Views passed to
 * setClickListeners report to onClick, which drops clicks arriving within 500 ms of the last
 * accepted one before calling onWidgetClick.
 */
package com.ralrotra.baselib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrotra.baselib.loading.LoadingHelper;
import com.ralrotra.baselib.utils.StatusBarUtils;
import com.ralrotra.network.retrofit.ApiExceptionMapper;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    private long lastClickTime = 0;
    /**
     * Minimum gap in milliseconds between two clicks that isFastClick lets through.
     */
    private long clickIntervalMillis = 500;

    protected BaseActivity activity;
    protected Context context;

    protected View contentView;
    private View loadingView;

    //子类可以调用该boolean判断Activity的生命周期是否已经完结
    private boolean destroyed;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        activity = this;
        context = this;

        ActivityStack.getInstance().addActivity(this);

        // Runs before any layout exists, so subclasses cannot reach views here; getExtras returns
        // null when the intent carries no extras.
        initData(getIntent().getExtras());

        /**
         * 所有子类都不是横屏，直接定义成竖屏
         */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        /**
         * 初始化状态栏
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0
            StatusBarUtils.applyStatusBar(this);
            StatusBarUtils.applyStatusBarMode(this);
        }

        //重置屏幕字体大小为默认大小，须在布局填充之前
        resetConfiguration();

        setContentLayout(getLayoutId());

        // Gets the saved state bundle from onCreate together with the root view just inflated by
        // setContentLayout.
        initViews(bundle, contentView);

        initEvents();
    }

    /**
     * 重置屏幕字体大小为默认大小
     */
    private void resetConfiguration() {
        // Builds a Configuration with every field at its default, including a font scale of 1, and
        // applies it to this activity's resources so the user's font size setting does not enlarge
        // text.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * 这里只能处理layout的布局了
     *
     * @param layoutId 资源layout id
     */
    protected void setContentLayout(@LayoutRes int layoutId) {
        // Inflated with no parent, so the root's layout params from XML are dropped; contentView
        // keeps the root for initViews.
        View view = LayoutInflater.from(this).inflate(layoutId, null);
        contentView = view;
        setContentView(view);
    }

    public void showLoading() {
        LoadingHelper.getInstance(activity).show(null);
    }

    public void showLoadingMessage(String message) {
        LoadingHelper.getInstance(activity).show(message);
    }

    public void hideLoading() {
        LoadingHelper.getInstance(activity).showErrorTip(null);
    }

    public void showToast(String msg) {
        LoadingHelper.getInstance(activity).showErrorTip(msg);
    }

    public void showErrorToast(Throwable throwable) {
        // The throwable is mapped through ApiExceptionMapper and only the resulting error message
        // is shown.
        LoadingHelper.getInstance(activity).showErrorTip(ApiExceptionMapper.toApiException(throwable).getErrorMsg());
    }

    public void dismissDialog() {
        LoadingHelper.getInstance(activity).dismiss();
    }

    public void showConfirmDialog(Context context, String title, String message, final DialogInterface.OnClickListener okListener) {
        new PromptDialog.Builder(context).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener the confirm button simply dismisses; a listener that is given
                // must dismiss the dialog itself.
                if (okListener == null) {
                    dialog.dismiss();
                } else {
                    okListener.onClick(dialog, which);
                }
            }
        }).setTitle(title).setMessage(message).create().show();
    }

    @Override
    public void setClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    private boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Example: last accepted click at 1000 ms, next at 1300 ms gives 300 < 500, so it is
        // dropped and lastClickTime stays 1000; a click at 1500 ms passes. Because lastClickTime
        // starts at 0, the first click always passes.
        if (time - lastClickTime >= clickIntervalMillis) {
            lastClickTime = time;
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Read back through isPageDestroyed.
        destroyed = true;

        // If a finish method in ActivityStack already took this activity out, the list is left
        // unchanged.
        ActivityStack.getInstance().removeActivity(this);
    }

    public boolean isPageDestroyed() {
        return destroyed;
    }

    @Override
    public void onClick(View v) {
        if (!isFastClick()) {
            onWidgetClick(v);
        }
    }

}
