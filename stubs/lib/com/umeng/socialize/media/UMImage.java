// A small stand-in for UMImage of the Umeng share SDK (com.umeng.socialize), written from its
// callers in this app: an image (a drawable resource) attached to a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;

    /**
     * The context is unused here.
     */
    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
