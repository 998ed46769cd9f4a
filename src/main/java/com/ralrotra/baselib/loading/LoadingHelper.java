/*
 * Keeps one helper per activity in a weak map, and each helper owns at most one ProgressHud at a
 * time. Repeated show calls reuse the HUD that is already showing. dismiss and showErrorTip always
 * drop the reference, so the next show builds a new HUD.
 */
package com.ralrotra.baselib.loading;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrotra.baselib.ProgressHud;

import java.util.WeakHashMap;

/**
 * One loading indicator per screen: show puts up the ProgressHud, showErrorTip takes it down and
 * toasts the text when there is one.
 */
public class LoadingHelper {

    private static WeakHashMap<Activity, LoadingHelper> helpers = new WeakHashMap<>();

    private Activity activity;
    private ProgressHud progressHud;

    private LoadingHelper(Activity activity) {
        this.activity = activity;
    }

    public static LoadingHelper getInstance(Activity activity) {
        // Repeat calls for the same activity return the same helper, and therefore the same HUD.
        LoadingHelper helper = helpers.get(activity);
        if (helper == null) {
            helper = new LoadingHelper(activity);
            helpers.put(activity, helper);
        }
        return helper;
    }

    public void show(String message) {
        if (progressHud != null && progressHud.isShowing()) {
            // Updating the text instead of showing again keeps a second HUD from stacking on top
            // of the first.
            progressHud.setMessage(message);
        } else {
            progressHud = ProgressHud.show(activity, message, true, true, null, true);
        }
    }

    public void showErrorTip(String message) {
        dismiss();
        // Null or empty text only dismisses, with no toast.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void dismiss() {
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
        progressHud = null;
    }
}
