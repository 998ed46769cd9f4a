// A small stand-in for SnsPlatform of the Umeng share SDK (com.umeng.socialize), written from its
// callers in this app: one entry of a share board, made by SHARE_MEDIA.toSnsPlatform().
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {

    /**
     * The SDK's SnsPlatform has more fields.
     */
    public SHARE_MEDIA mPlatform;
}
