/*
 * Runs the membership purchase page, where the user picks a membership tier and a payment option
 * and then pays. The pay button shows a loading dialog and asks WechatPayPresenter for an order.
 * The presenter answers through showWechatPay or showWechatPayError, which close that dialog. If
 * the answer carries payment data, it is turned into a JSON string and handed to WechatPayManager.
 * If it carries only order info, its link opens in WebViewActivity. After a successful payment,
 * every activity except the main one is closed once two seconds have passed.
 */
package com.zenvenex.renfu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.MyApplication;
import com.zenvenex.renfu.base.SessionManager;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.zenvenex.renfu.wechatpay.WechatPayContract;
import com.zenvenex.renfu.wechatpay.WechatPayPresenter;
import com.zenvenex.renfu.pay.WechatPayManager;
import com.zenvenex.renfu.ui.module.User;
import com.zenvenex.renfu.ui.module.WechatPay;
import com.ralrotra.baselib.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 成为会员页面
 *
 */
public class BecomeMemberActivity extends BaseActivity implements WechatPayContract.WechatPayView {

    private LinearLayout vipLayout;
    private ImageView vipSelectImg;
    private ImageView vipImg;
    private TextView vipMoney;
    private LinearLayout silverVipLayout;
    private ImageView silverVipSelectImg;
    private ImageView silverVipImg;
    private TextView silverVipMoney;
    private LinearLayout daiLiTopLayout;
    private TextView daiLiTopNum;
    private LinearLayout daiLiLayout;
    private ImageView daiLiSelectImg;
    private ImageView daiLiImg;
    private TextView daiLiMoney;
    private TextView phoneTxt;
    private RelativeLayout wxPayLayout;
    private RelativeLayout ysPayLayout;
    private ImageView wxPaySelect;
    private ImageView ysPaySelect;
    private Button payBtn;
    private WechatPayContract presenter;

    private User.UserInfoBean userInfo;
    /**
     * Payment option: 0 is the WeChat row and 1 is the other row. It starts at 0, which matches
     * the WeChat check mark being the one that setPayTypeView shows.
     */
    private int payType = 0;
    private int memberType = 1;
    private int rechargeType;

    /**
     * Product code sent for WeChat payment. The default "1" is the same code that tapping the
     * first tier card sets, so paying without touching a card sends "1".
     */
    private String productCode = "1";

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing user is replaced by an empty bean, so showParentPhone can later call
        // getParentTelephone without the bean itself being null.
        userInfo = MyApplication.getUserInfo();
        if (userInfo == null) userInfo = new User.UserInfoBean();
        // Read from the launching intent, with 0 when the extra is absent.
        rechargeType = getIntent().getIntExtra("rechargeType", 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_become_member_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        vipLayout = (LinearLayout) findViewById(R.id.become_member_vip_layout);
        vipSelectImg = (ImageView) findViewById(R.id.become_member_vip_select_img);
        vipImg = (ImageView) findViewById(R.id.become_member_vip_img);
        vipMoney = (TextView) findViewById(R.id.become_member_vip_money);
        silverVipLayout = (LinearLayout) findViewById(R.id.become_member_silver_vip_layout);
        silverVipSelectImg = (ImageView) findViewById(R.id.become_member_silver_vip_select_img);
        silverVipImg = (ImageView) findViewById(R.id.become_member_silver_vip_img);
        silverVipMoney = (TextView) findViewById(R.id.become_member_silver_vip_money);
        daiLiTopLayout = (LinearLayout) findViewById(R.id.become_member_daili_top_layout);
        daiLiTopNum = (TextView) findViewById(R.id.become_member_daili_top_num);
        daiLiLayout = (LinearLayout) findViewById(R.id.become_member_daili_layout);
        daiLiSelectImg = (ImageView) findViewById(R.id.become_member_daili_select_img);
        daiLiImg = (ImageView) findViewById(R.id.become_member_daili_img);
        daiLiMoney = (TextView) findViewById(R.id.become_member_daili_money);
        phoneTxt = (TextView) findViewById(R.id.become_member_phone_txt);
        wxPayLayout = (RelativeLayout) findViewById(R.id.become_member_wxpay);
        ysPayLayout = (RelativeLayout) findViewById(R.id.become_member_yspay);
        wxPaySelect = (ImageView) findViewById(R.id.become_member_wxpay_select);
        ysPaySelect = (ImageView) findViewById(R.id.become_member_yspay_select);
        payBtn = (Button) findViewById(R.id.become_member_pay_btn);
    }

    @Override
    public void initEvents() {
        // The presenter is created before the listeners are set, so a tap on the pay button always
        // finds it. It reports back to this activity as its view.
        presenter = new WechatPayPresenter(this, context);
        setListeners();
        showParentPhone();
    }

    private void showParentPhone() {
        // Depends on initData having already set userInfo.
        phoneTxt.setText(userInfo.getParentTelephone());
    }

    private void isFastClick() {
    }

    private void resetPayState() {
    }

    /**
     * Switches the background, check icon, badge image and price colour of the first tier card
     * between its selected and unselected looks.
     */
    private void setVipSelected(boolean selected) {
        vipLayout.setBackgroundResource(selected ? R.drawable.shape_main_havevip : R.drawable.shape_recahrge_noselect);
        vipSelectImg.setImageResource(selected ? R.mipmap.select_click : R.mipmap.select);
        vipImg.setImageResource(selected ? R.mipmap.huiyuan_an : R.mipmap.huiyuan_liang);
        vipMoney.setTextColor(selected ? getResources().getColor(R.color.colorBrown) : getResources().getColor(R.color.mainColor));
    }

    /**
     * Same idea for the silver tier card, but with its own drawables and check icons.
     */
    private void setSilverVipSelected(boolean selected) {
        silverVipLayout.setBackgroundResource(selected ? R.drawable.shape_buy_silver_vip_click : R.drawable.shape_buy_vip_no_select);
        silverVipSelectImg.setImageResource(selected ? R.mipmap.select_yhy_click : R.mipmap.select_yhy);
        silverVipImg.setImageResource(selected ? R.mipmap.buy_yhy : R.mipmap.buy_yhy_mb);
        silverVipMoney.setTextColor(selected ? getResources().getColor(R.color.color666) : getResources().getColor(R.color.color666));
    }

    private void setDaiLiSelected(boolean selected) {
        daiLiLayout.setBackgroundResource(selected ? R.drawable.shape_main_havevip : R.drawable.shape_recahrge_noselect);
        daiLiSelectImg.setImageResource(selected ? R.mipmap.select_click : R.mipmap.select);
        daiLiImg.setImageResource(selected ? R.mipmap.daili_an : R.mipmap.daili_liang);
        daiLiMoney.setTextColor(selected ? getResources().getColor(R.color.colorBrown) : getResources().getColor(R.color.mainColor));
    }

    /**
     * Makes this activity the click listener for the tier cards, both payment rows and the pay
     * button.
     */
    private void setListeners() {
        vipLayout.setOnClickListener(this);
        silverVipLayout.setOnClickListener(this);
        daiLiLayout.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        ysPayLayout.setOnClickListener(this);
        payBtn.setOnClickListener(this);
    }

    @Override
    public void onWidgetClick(View view) {
        // The two tier cases only switch between each other's cards and set productCode: "10" for
        // silver and "1" for the other. The payment cases store payType and refresh the check
        // marks. For example, tapping the silver card and then pay, with payType 0, sends "10".
        switch (view.getId()) {
            case R.id.become_member_silver_vip_layout:
                memberType = 1;
                setSilverVipSelected(true);
                setVipSelected(false);
                productCode = "10";
                break;
            case R.id.become_member_vip_layout:
                memberType = 1;
                setVipSelected(true);
                setSilverVipSelected(false);
                productCode = "1";
                break;
            case R.id.become_member_wxpay:
                payType = 0;
                setPayTypeView(payType);
                break;
            case R.id.become_member_yspay:
                payType = 1;
                setPayTypeView(payType);
                break;
            case R.id.become_member_pay_btn:
                pay();
                break;
        }
    }

    private void pay() {
        // The loading dialog opened here is closed by whichever presenter callback arrives.
        showLoadingMessage("请稍后...");
        if (payType == 0) {
            presenter.requestWechatPay(productCode);
        } else if (payType == 1) {
            // With the second payment option, the tier selection is ignored and the fixed code "9"
            // is always sent.
            presenter.requestWechatPay("9");
        }
    }

    /**
     * The parameter shadows the field of the same name. A value other than 0 or 1 leaves both
     * check marks unchanged.
     */
    private void setPayTypeView(int payType) {
        if (payType == 0) {
            wxPaySelect.setVisibility(View.VISIBLE);
            ysPaySelect.setVisibility(View.GONE);
        } else if (payType == 1) {
            wxPaySelect.setVisibility(View.GONE);
            ysPaySelect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showWechatPay(WechatPay wechatPay) {
        // The reply can arrive after the page is gone, so the views are left untouched in that
        // case.
        if (isPageDestroyed()) return;

        dismissDialog();
        WechatPay.PaymentBean payment = wechatPay.getPayment();
        WechatPay.OrderInfoBean orderInfo = wechatPay.getOrderInfo();
        String payInfo;
        // Payment data takes precedence: orderInfo is only looked at when payment is null.
        if (payment != null) {
            // JSON request handed to the WeChat pay SDK
            String temp = "{";
            String appId = "\"appid\":\"" + payment.getAppId() + "\",";
            String partnerId = "\"partnerid\":\"" + payment.getMchId() + "\",";
            String prepayId = "\"prepayid\":\"" + payment.getPrepayId() + "\",";
            String packageValue = "\"package\":\"" + payment.getSignType() + "\",";
            String nonceStr = "\"noncestr\":\"" + payment.getNonceStr() + "\",";
            String timeStamp = "\"timestamp\":\"" + payment.getTimeStamp() + "\",";
            String sign = "\"sign\":\"" + payment.getPaySign() + "\"";
            // Every fragment except sign ends with a comma, so the result reads
            // {"appid":"…","partnerid":"…",…,"sign":"…"}. The partnerid value comes from getMchId,
            // and the package value comes from getSignType.
            temp += appId + partnerId + prepayId + packageValue + nonceStr + timeStamp + sign + "}";
            payInfo = temp;

            // The manager is initialised with this order's app id right before getInstance() is
            // used for the payment.
            WechatPayManager.init(context, payment.getAppId());
            WechatPayManager.getInstance().pay(payInfo, new WechatPayManager.PayCallback() {
                @Override
                public void onSuccess() {
                    showToast("支付成功！");
                    // This is a one-shot timer. Its task runs on the Timer's own thread after 2000
                    // ms and cancels the timer so that thread ends. It then closes everything but
                    // the main activity and finishes this page.
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            SessionManager.getInstance().finishActivitiesExceptMain();
                            activity.finish();
                        }
                    };
                    timer.schedule(task, 2000);
                }

                @Override
                public void onFailure(int errCode) {
                    // Error codes other than the three listed show no toast.
                    switch (errCode) {
                        case WechatPayManager.ERROR_NOT_INSTALLED:
                            showToast("未安装微信或微信版本过低！");
                            break;
                        case WechatPayManager.ERROR_INVALID_PARAMS:
                            showToast("微信参数错误！");
                            break;
                        case WechatPayManager.ERROR_PAY_FAILED:
                            showToast("微信支付失败！");
                            break;
                    }
                }

                @Override
                public void onCancel() {
                    showToast("支付取消！");
                }
            });
        } else if (orderInfo != null) {
            String linkAddress = orderInfo.getLinkAddress();
            // The link is passed to WebViewActivity under the "pageUrl" extra.
            CommonUtils.startActivityWithExtra(activity, WebViewActivity.class, "pageUrl", linkAddress);
        } else {
            // Reached when the reply has neither payment nor order info.
            showToast("支付失败！");
        }
    }

    @Override
    public void showWechatPayError(Throwable e) {
        if (isPageDestroyed()) return;

        // On failure the loading dialog is closed and the page stays open for another try.
        dismissDialog();
        showErrorToast(e);
    }
}
