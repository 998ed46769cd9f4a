/*
 * Abstract fragment that gives fragments the same setup contract as BaseActivity. onAttach stores
 * the context, the host activity and a tag. onCreateView inflates the root view only once and
 * reuses it later, running initViews and initEvents each time. onActivityCreated calls initData
 * with the saved state. Changes to the visibility hint go to onVisible or onInvisible. A paused
 * flag follows resume and pause, and clicks closer together than 1000 ms are dropped before
 * onWidgetClick.
 */
package com.ralrotra.baselib;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrotra.baselib.loading.LoadingHelper;
import com.ralrotra.network.retrofit.ApiExceptionMapper;

public abstract class BaseFragment extends Fragment implements BaseView {

    protected Activity activity;
    protected Context context;

    protected View rootView;

    protected String tag;

    private long lastClickTime = 0;
    private boolean paused = false;
    private boolean destroyed;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The tag is the runtime subclass's simple name, so each subclass gets its own tag.
        tag = getClass().getSimpleName();
        this.context = context;
        // The activity field is what every LoadingHelper call in this class uses, so those helpers
        // work only after attach.
        activity = getActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each call fires one of the two callbacks, including repeated calls with the same value.
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * 创建fragmentView，已有的View会先从原父布局中移除
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onDestroyView does not clear rootView, so a recreated view reuses the same hierarchy; it
        // is first taken off its old parent because a view that still has a parent cannot be added
        // again.
        if (rootView == null) {
            setContentLayout(getLayoutId());
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Runs on every onCreateView, including reuse, so initViews and initEvents must tolerate
        // being applied again to the same views.
        initViews(savedInstanceState, rootView);

        initEvents();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // paused is cleared here and in onResume(), and set again in onPause() after the loading
        // dialog is dismissed.
        paused = false;
        // Gets the saved instance state, whereas BaseActivity passes the intent extras to
        // initData.
        initData(savedInstanceState);
    }


    @Override
    public void setClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    public void showConfirmDialog(Context context, String title, String message, final DialogInterface.OnClickListener okListener) {
        new PromptDialog.Builder(context).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (okListener == null) {
                    dialog.dismiss();
                } else {
                    okListener.onClick(dialog, which);
                }
            }
        }).setTitle(title).setMessage(message).create().show();
    }

    protected void setContentLayout(@LayoutRes int layoutId) {
        // Needs context from onAttach(Context) first. Inflated with no parent, so root layout params are
        // dropped.
        rootView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    @SuppressWarnings("unchecked")
    protected <VT extends View> VT findView(@IdRes int id) {
        // The cast is unchecked: a wrong type parameter fails with ClassCastException at the
        // caller's assignment, and an unknown id yields null.
        View view = rootView.findViewById(id);
        return (VT) view;
    }

    @SuppressWarnings("unchecked")
    protected <VT extends View> VT findViewOrNull(@IdRes int id) {
        View view = rootView.findViewById(id);
        return (VT) view;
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
        LoadingHelper.getInstance(activity).showErrorTip(ApiExceptionMapper.toApiException(throwable).getErrorMsg());
    }

    public void dismissDialog() {
        LoadingHelper.getInstance(activity).dismiss();
    }

    /**
     * 通过Intent拨打电话
     */
    private void callPhone(String phone) {
        Intent intent = new Intent();
        // 给Intent加个动作 动作是 拨号Action.CALL,但是未携带号码数据
        intent.setAction(Intent.ACTION_CALL);
        // A null or empty number shows a toast and starts nothing; a call with ACTION_CALL needs
        // the CALL_PHONE permission.
        if (phone != null && !"".equals(phone)) {
            // 再给Intent 加上数据
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);// 别忘了要开启这个Activity
        } else {
            showToast("电话为空！！");
        }
    }

    private boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Uses a fixed 1000 ms window, twice BaseActivity's 500 ms; the first click always passes
        // because lastClickTime starts at 0.
        if (time - lastClickTime >= 1000) {
            lastClickTime = time;
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (!isFastClick()) {
            onWidgetClick(v);
        }
    }

    public abstract void setupData();

    /**
     * 该方法会在setUserVisibleHint(boolean)中、可见时调用
     */
    protected abstract void onVisible();

    protected abstract void onInvisible();

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissDialog();
        paused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set only when the fragment itself is destroyed; destroying just the view leaves it
        // false.
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isPaused() {
        // True from onPause until the next onResume or onActivityCreated.
        return paused;
    }

}
