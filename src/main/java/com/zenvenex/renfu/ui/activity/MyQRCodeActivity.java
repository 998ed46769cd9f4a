/*
 * Builds a share page that sends an invite web link, carrying the saved user key, to one of two
 * WeChat targets. initData reads the user key and initEvents then builds the link from it, so the
 * key must already be loaded when initShareWeb runs. Each button click picks an index into
 * shareMedias, and ShareAction sends the link there. shareListener reports the outcome as a toast,
 * and onActivityResult hands results to the share SDK so they can reach that listener.
 */
package com.zenvenex.renfu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.MyApplication;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.ralrotra.baselib.BaseActivity;
import com.ralrotra.baselib.utils.SharedPrefsUtils;

import java.util.ArrayList;

/**
 * 分享界面
 */

public class MyQRCodeActivity extends BaseActivity {
    private String phone;
    private Button friendButton;
    private Button circleButton;
    /**
     * Order matters: index 0 is the friend chat and index 1 the moments circle, matching the
     * indices passed from onWidgetClick.
     */
    private SHARE_MEDIA[] shareMedias = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE};
    private ArrayList<SnsPlatform> snsPlatforms = new ArrayList<>();
    private UMWeb shareWeb;
    /**
     * Success, error and cancel each show a toast; the start of a share shows nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            showToast("分享成功了");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            showToast("分享失败了");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            showToast("分享取消了");
        }
    };
    private String userKey;

    @Override
    public void initData(Bundle savedInstanceState) {
        phone = MyApplication.getUserInfo().getTelephone();

        // Defaults to an empty string when nothing is stored under "userKey".
        userKey = (String) SharedPrefsUtils.get(context, "userKey", "");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_qr_code_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        friendButton = (Button) findViewById(R.id.my_qr_code_share_friend_btn);
        circleButton = (Button) findViewById(R.id.my_qr_code_share_circle_btn);
    }

    @Override
    public void initEvents() {
        initPlatforms();
        initShareWeb();
        setClickListeners();
        afterInit();
    }

    private void initPlatforms() {
        snsPlatforms.clear();
        snsPlatforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
        snsPlatforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
    }

    private void initShareWeb() {
        // userKey is appended as it stands, with no encoding, as the u query value of the link.
        shareWeb = new UMWeb("http://app.interface.example/WeChatTerminal/ShareRegistration.aspx?u=" + userKey);
        shareWeb.setTitle("青禾安养金会员注册");
        shareWeb.setThumb(new UMImage(this, R.drawable.share_icon));
        shareWeb.setDescription("青禾邀请您的加入，金会员可享受全国医养中心优惠治疗服务！");
    }

    private void setClickListeners() {
        friendButton.setOnClickListener(this);
        circleButton.setOnClickListener(this);
    }

    /**
     * index must be 0 or 1 to stay inside shareMedias; every share reuses the single shareWeb
     * built in initEvents.
     */
    private void shareTo(int index) {
        new ShareAction(activity)
                .withMedia(shareWeb)
                .setPlatform(shareMedias[index])
                .setCallback(shareListener)
                .share();
    }

    private void afterInit() {

    }

    @Override
    public void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.my_qr_code_share_circle_btn:
                shareTo(1);
                break;
            case R.id.my_qr_code_share_friend_btn:
                shareTo(0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK, which needs it to finish the share and call
        // shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
