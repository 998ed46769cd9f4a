/*
 * Lets the user share a registration web page, carrying their stored userKey, to WEIXIN or
 * WEIXIN_CIRCLE through the UMeng share SDK. Each button tap builds a fresh UMWeb and hands it to
 * a ShareAction for the platform picked from shareMedia, and shareListener turns the outcome into
 * a toast. onActivityResult passes activity results on to UMShareAPI so the SDK can finish a share
 * it started.
 */
package com.zenvenex.renfu.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenvenex.renfu.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.ralrotra.baselib.BaseFragment;
import com.ralrotra.baselib.utils.SharedPrefsUtils;

import java.util.ArrayList;

public class ShareFragment extends BaseFragment {
    private static ShareFragment instance;
    private Button friendButton;
    private Button circleButton;
    private String userKey;
    private UMWeb shareWeb;
    /**
     * Indexed by share(): 0 is WEIXIN for the friend button, 1 is WEIXIN_CIRCLE for the circle
     * button.
     */
    private SHARE_MEDIA[] shareMedia = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE};
    private ArrayList<SnsPlatform> snsPlatforms = new ArrayList<>();
    /**
     * One listener serves every share; onStart does nothing, and each other outcome shows one
     * toast.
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

    /**
     * Returns the cached fragment when one exists, so only the first call's position is stored in
     * the arguments.
     */
    public static ShareFragment getInstance(int position) {
        if (instance == null) {
            instance = new ShareFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            instance.setArguments(bundle);
        }
        return instance;
    }

    @Override
    public void setupData() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next host activity gets a fresh fragment, not this one with the old views.
        instance = null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }


    private void share(int type) {
        // Rebuilt before every share so the link uses the userKey stored at the time of the tap,
        // not at fragment setup.
        initShareWeb();

        new ShareAction(activity).withMedia(shareWeb)
                .setPlatform(shareMedia[type]).setCallback(shareListener).share();
    }

    private void initPlatforms() {
        // Cleared first so a repeated initEvents does not add the two platforms twice.
        snsPlatforms.clear();
        snsPlatforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
        snsPlatforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
    }

    private void initShareWeb() {
        // A missing key reads as an empty string, leaving the u parameter of the link empty.
        userKey = (String) SharedPrefsUtils.get(context, "userKey", "");
        //拼接userKey
        String url = "http://app.interface.example/WeChatTerminal/ShareRegistration.aspx?u=" + userKey;
        shareWeb = new UMWeb(url);
        shareWeb.setTitle("安和金会员注册");
        shareWeb.setThumb(new UMImage(context, R.drawable.share_icon));
        shareWeb.setDescription("安和邀请您的加入，金会员可享受全国医养中心优惠治疗服务！");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        friendButton = (Button) findView(R.id.share_friend_btn);
        circleButton = (Button) findView(R.id.share_circle_btn);

    }

    @Override
    public void initEvents() {
        initClickListeners();
        initPlatforms();

    }

    private void initClickListeners() {
        setClickListeners(new View[]{friendButton, circleButton});
    }

    @Override
    public void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.share_friend_btn:
                share(0);
                break;
            case R.id.share_circle_btn:
                share(1);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK, which needs it to deliver the outcome of a share
        // to its callback.
        UMShareAPI.get(context).onActivityResult(requestCode,resultCode,data);
    }


}
