/*
 * Lets a WebView's JavaScript ask the host activity to finish. Interface methods run off the main
 * thread, so finish is posted to a Handler bound to the constructing thread's Looper.
 */
package com.ralrotra.baselib;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;

public final class JsBridge {

    private Handler handler = new Handler();
    private Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void clickOnAndroidBack() {
        handler.post(new Runnable() {
            public void run() {
                activity.finish();
            }
        });
    }

}
