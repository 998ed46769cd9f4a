/*
 * Drives the home tab: it binds a grid of shortcut layouts, asks a HomePresenter for a news list
 * and a carousel, and renders what the presenter hands back through the HomeContract.HomeView
 * callbacks. Pull-to-refresh repeats both loads and also asks the hosting MainActivity to fetch
 * its data again. The refresh spinner is switched on when news loading starts and switched off
 * only by the carousel callbacks, so the carousel reply is what ends a refresh. Shortcut taps open
 * a page directly, go through MainActivity.startIfMember, or open a web page whose address carries
 * the stored userKey and sessionId.
 */
package com.zenvenex.renfu.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.custom.MySwipeRefreshLayout;
import com.zenvenex.renfu.base.util.BannerHelper;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.zenvenex.renfu.home.presenter.HomeContract;
import com.zenvenex.renfu.home.presenter.HomePresenter;
import com.zenvenex.renfu.ui.activity.InformationActivity;
import com.zenvenex.renfu.ui.activity.MainActivity;
import com.zenvenex.renfu.ui.activity.MyCommissionActivity;
import com.zenvenex.renfu.ui.activity.MyIntegralActivity;
import com.zenvenex.renfu.ui.activity.RecordsActivity;
import com.zenvenex.renfu.ui.activity.TitleWebViewActivity;
import com.zenvenex.renfu.ui.activity.VipPolicyActivity;
import com.zenvenex.renfu.ui.module.CarouselFigure;
import com.zenvenex.renfu.ui.module.InformationBean;
import com.ralrotra.baselib.BaseFragment;
import com.ralrotra.baselib.utils.SharedPrefsUtils;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, HomeContract.HomeView {
    /**
     * One shared instance per process, handed out by getInstance and cleared in onDestroy.
     */
    private static HomeFragment instance;
    /**
     * Created in initEvents; every load goes through it, so it must exist before loadInformation
     * or loadCarousel runs.
     */
    private HomeContract presenter;
    private MySwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout viewPagerContainer;
    private LinearLayout viewPagerLayout;
    private LinearLayout dotsLayout;
    private LinearLayout shopLayout;
    private LinearLayout couponsLayout;
    private LinearLayout informationLayout;
    private LinearLayout vipPolicyLayout;
    private LinearLayout balanceLayout;
    private LinearLayout integralLayout;
    private LinearLayout allowanceLayout;
    private LinearLayout changeLayout;
    private LinearLayout informationContentLayout;

    @Override
    public void setupData() {

    }

    /**
     * Returns the cached fragment when one exists, so position is stored in the arguments only on
     * the first call; a later call with another position gets the existing fragment with its old
     * arguments.
     */
    public static HomeFragment getInstance(int position) {
        if (instance == null) {
            instance = new HomeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            instance.setArguments(bundle);
        }
        return instance;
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

    public void refreshUserInfo() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }



    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_layout;
    }

    /**
     * Binds every layout field; initEvents and the render methods use these fields, so this must
     * run before them.
     */
    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        swipeRefreshLayout = (MySwipeRefreshLayout) findView(R.id.home_swipelayout);
        viewPagerContainer = (RelativeLayout) findView(R.id.home_viewpager_rl);
        viewPagerLayout = (LinearLayout) findView(R.id.home_viewpager_ll);
        dotsLayout = (LinearLayout) findView(R.id.home_dots_ll);
        shopLayout = (LinearLayout) findView(R.id.home_shop_ll);
        couponsLayout = (LinearLayout) findView(R.id.home_coupons_ll);
        informationLayout = (LinearLayout) findView(R.id.home_information_ll);
        vipPolicyLayout = (LinearLayout) findView(R.id.home_vip_policy_ll);
        balanceLayout = (LinearLayout) findView(R.id.home_balance_ll);
        integralLayout = (LinearLayout) findView(R.id.home_integral_ll);
        allowanceLayout = (LinearLayout) findView(R.id.home_allowance_ll);
        changeLayout = (LinearLayout) findView(R.id.home_change_ll);
        informationContentLayout = (LinearLayout) findView(R.id.home_information_content_ll);
    }

    @Override
    public void initEvents() {
        // The presenter gets this fragment as its view, so results come back through
        // onInformationLoaded, showCarousel, onError and showCarouselError.
        presenter = new HomePresenter(this,context);

        setClickListeners(new View[]{shopLayout, couponsLayout, informationLayout, vipPolicyLayout,
                balanceLayout, integralLayout, allowanceLayout,changeLayout});
        swipeRefreshLayout.setOnRefreshListener(this);
        // Both requests start together; only loadInformation turns the spinner on.
        loadInformation();
        loadCarousel();
    }

    /**
     * 加载新闻资讯
     */
    private void loadInformation() {
        // Set here and cleared only in showCarousel or showCarouselError, not by the news
        // callbacks.
        swipeRefreshLayout.setRefreshing(true);
        presenter.loadInformation("5", "1");
    }

    /**
     * 加载轮播图
     */
    private void loadCarousel() {
        presenter.loadCarousel();
    }

    @Override
    public void onWidgetClick(View v) {
        MainActivity activity = ((MainActivity)getActivity());
        // Missing keys read as empty strings, so the web pages below still open, with empty
        // UserKey and SessionId values.
        String userKey = (String) SharedPrefsUtils.get(context, "userKey", "");
        String sessionId = (String) SharedPrefsUtils.get(context, "sessionId", "");
        switch (v.getId()) {
            case R.id.home_shop_ll://我的店铺
                // The %1$s and %2$s placeholders take userKey and sessionId in that order; for
                // example userKey "u1" and sessionId "s9" give the query UserKey=u1&SessionId=s9.
                CommonUtils.startActivityWithExtra(activity, TitleWebViewActivity.class,
                        "pageUrl", String.format("https://mall.client.example/?UserKey=%1$s&SessionId=%2$s", userKey, sessionId));
                break;
            case R.id.home_coupons_ll://我的优惠劵
                // This and the other startIfMember cases leave the membership check to
                // MainActivity; the news and member policy entries below open with no check.
                activity.startIfMember(RecordsActivity.class);
                break;
            case R.id.home_information_ll://新闻资讯
                CommonUtils.startActivity(activity, InformationActivity.class);
                break;
            case R.id.home_vip_policy_ll://会员政策
                CommonUtils.startActivity(activity, VipPolicyActivity.class);
                break;
            case R.id.home_allowance_ll://我的补贴
                activity.startIfMember(MyCommissionActivity.class);
                break;
            case R.id.home_change_ll://帐户变更
                activity.checkAccountAndUpdate();
                break;
            case R.id.home_balance_ll://我的余额
                // Same address as the shop entry plus the personalcommission fragment, and with a
                // page title extra that the shop case does not set.
                Intent intent = new Intent(activity, TitleWebViewActivity.class);
                intent.putExtra("pageUrl", String.format("https://mall.client.example/?UserKey=%1$s&SessionId=%2$s#/personalcommission", userKey, sessionId));
                intent.putExtra("webTitle", "我的余额");
                startActivity(intent);
                break;
            case R.id.home_integral_ll://我的积分
                activity.startIfMember(MyIntegralActivity.class);
                break;
        }

    }

    /**
     * Reloads in the same order as initEvents, after asking MainActivity to fetch again with
     * false.
     */
    @Override
    public void onRefresh() {
        ((MainActivity)getActivity()).fetchData(false);
        loadInformation();
        loadCarousel();
    }

    @Override
    public void onInformationLoaded(ArrayList<InformationBean.InformationContent> informationContents) {
        renderInformation(informationContents);
    }

    /**
     * 加载新闻资讯完成
     */
    private void renderInformation(ArrayList<InformationBean.InformationContent> informationContents) {
        // views starts empty on each call, so every entry below inflates a fresh item view.
        ArrayList<View> views = new ArrayList<>();
        // Clears the old items first, so each result fully replaces what was shown before.
        informationContentLayout.removeAllViews();
        for (int i = 0; i < informationContents.size(); i++) {
            InformationBean.InformationContent information = informationContents.get(i);
            View view;
            if (i < views.size()) {
                view = views.get(i);
            } else {
                // attachToRoot is false, so the item gets the container's layout params without
                // being attached yet; addView below attaches it.
                view = LayoutInflater.from(context)
                        .inflate(R.layout.item_infomation, informationContentLayout,false);
                views.add(view);
            }

            ImageView imageView = (ImageView) view.findViewById(R.id.item_infomation_image_iv);
            TextView titleTextView = (TextView) view.findViewById(R.id.item_infomation_title_tv);
            TextView timeTextView = (TextView) view.findViewById(R.id.item_infomation_time_tv);
            CommonUtils.loadImageWithPlaceholder(information.getImgUrl(), context, imageView, R.mipmap.bj);
            titleTextView.setText(information.getTitle());
            timeTextView.setText(information.getCreateTime());
            // The link travels in the view tag so the click code can read it from whichever item
            // was tapped.
            view.setTag(information.getLinkAddress());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag();
                    // Only links starting with http, which also covers https, open the web page; a
                    // null or other link makes the tap do nothing.
                    if (url != null && url.startsWith("http")) {
                        Intent intent = new Intent(activity, TitleWebViewActivity.class);
                        intent.putExtra("pageUrl", url);
                        intent.putExtra("webTitle", "新闻资讯");
                        startActivity(intent);
                    }
                }
            });
            // A freshly inflated item has no parent, so it is added here in list order.
            if (view.getParent() == null) {
                informationContentLayout.addView(view);
            }
        }
        if (views.size() > informationContents.size()) {
            for (int i = informationContents.size(); i < views.size(); i++) {
                CommonUtils.removeFromParent(views.get(i));
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Only shows the toast; the spinner set by loadInformation is left for the carousel
        // callbacks to clear.
        if (!isDestroyed()) {
            showErrorToast(e);
        }
    }

    @Override
    public void showCarousel(ArrayList<CarouselFigure.CarouselFigureContent> carouselFigureList) {
        // Skips all view work once isDestroyed() reports true, so a late reply does not touch the
        // views of a destroyed fragment.
        if (isDestroyed()) return;
        swipeRefreshLayout.setRefreshing(false);
        ArrayList<String> imageUrls = new ArrayList<>();
        for (int i = 0; i < carouselFigureList.size(); i++) {
            imageUrls.add(carouselFigureList.get(i).getImgUrl());
        }
        // An empty list leaves whatever banner is already showing in place.
        if (imageUrls.size() > 0) {
            BannerHelper.getInstance(context).setupBanner(viewPagerLayout, imageUrls, dotsLayout);
        }
    }

    @Override
    public void showCarouselError(Throwable throwable) {
        if (isDestroyed()) return;
        // Clears the spinner just as showCarousel does, then reports the failure.
        swipeRefreshLayout.setRefreshing(false);
        showErrorToast(throwable);
    }
}
