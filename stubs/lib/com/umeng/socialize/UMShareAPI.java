// A small stand-in for UMShareAPI of the Umeng share SDK (com.umeng.socialize), written from its
// callers in this app. ShareAction reports each outcome at once, so there is nothing to deliver
// from an activity result here.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    /**
     * The context is unused here, unlike in the SDK.
     */
    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
