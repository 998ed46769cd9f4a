/*
 * Shows one of two membership plans, chosen by the "policyType" intent extra, and lets a member
 * pay for it. Each plan's text is stored as '&'-separated segments that fill the title bar, the
 * headline and two hint views. The confirm button appears only for member level "1". Tapping it
 * opens a bottom-sheet dialog, and that dialog's confirm control maps the plan to a product code
 * and asks the presenter for a payment. The answer arrives in showWechatPay, which launches WeChat
 * Pay with a JSON parameter string, opens a returned link in WebViewActivity, or reports failure.
 */
package com.zenvenex.renfu.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.MyApplication;
import com.zenvenex.renfu.base.SessionManager;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.zenvenex.renfu.pay.WechatPayManager;
import com.zenvenex.renfu.wechatpay.WechatPayContract;
import com.zenvenex.renfu.wechatpay.WechatPayPresenter;
import com.zenvenex.renfu.ui.module.User;
import com.zenvenex.renfu.ui.module.WechatPay;
import com.ralrotra.baselib.BaseActivity;
import com.ralrotra.baselib.custom.CustomTitleBar;

import java.util.Timer;
import java.util.TimerTask;

public class VipPolicyPayActivity extends BaseActivity implements WechatPayContract.WechatPayView {
    private CustomTitleBar titleBar;
    private TextView titleView;
    private TextView topHintView;
    private TextView bottomHintView;
    private Button confirmButton;
    /**
     * Created in initEvents. Its results come back through showWechatPay and showWechatPayError.
     */
    private WechatPayContract presenter;
    //策略类别
    private int policyType;
    //策略详情文本数组
    private String[] policyTexts;
    /**
     * Set only in confirmPay: policyType 0 gives "10" and 1 gives "1". For any other type it keeps
     * its previous value, which is null before the first payment.
     */
    private String productCode;
    /**
     * Built on the first showPayDialog and reused afterwards. It is dismissed by the close icon
     * and by confirmPay.
     */
    private Dialog payDialog;
    private View payDialogView;
    /**
     * Both selection rows are looked up in showPayDialog. Their click listeners are registered
     * there too, so updatePaySelection never runs before these fields are set.
     */
    private LinearLayout wxSelectLayout;
    private LinearLayout yimshengSelectLayout;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The texts must exist before initViews calls bindPolicyText, which indexes them by
        // policyType. A missing extra defaults to 0, the first plan.
        initPolicyTexts();
        policyType = getIntent().getIntExtra("policyType", 0);
    }

    private void initPolicyTexts() {
        // Each entry holds three '&'-separated segments: title, top hint and bottom hint. The
        // array index is the policyType, so entry 0 pairs with product code "10" and ￥6000, and
        // entry 1 with "1" and ￥18000.
        policyTexts = new String[]{
                "银会员&缴纳6000元会员服务费即成为示例银会员\n1.为银会员本人及家庭免费建立“电子病历”\n2.赠送示例科技原始股权500股\n3.赠送能量光灸仪一台\n4.享受理疗器械免费用和食疗产品免费体验&享受所推荐会员缴纳会员费的等值积分。积分可在积分商城兑换商品，或积分+现金的方式兑换治疗。",
                "金会员&缴纳18000元会员服务费即成为示例金会员\n1.为金会员本人及家庭成员免费建立“电子病历”\n2.免费领养康康机器人医生助手（康小宝）一名\n3.赠送示例科技原始股权1500股\n4.赠送中医经脉瘀阻定位清除疗法一次（两个部位）\n5.享受理疗器械免费用和食疗产品免费体验。&享受所推荐会员缴纳会员费的等值积分。积分可在积分商城兑换商品，或积分+现金的方式兑换治疗。"
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_policy_pay_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        titleBar = (CustomTitleBar) findViewById(R.id.vip_policy_pay_title);
        titleView = (TextView) findViewById(R.id.vip_policy_pay_title_tv);
        topHintView = (TextView) findViewById(R.id.vip_policy_pay_top_hint_tv);
        bottomHintView = (TextView) findViewById(R.id.vip_policy_pay_bottom_hint_tv);
        confirmButton = (Button) findViewById(R.id.vip_policy_pay_confirm_btn);

        //根据策略类别绑定界面
        bindPolicyText();

        updateConfirmButton();
    }

    //会员等级为1时显示确认按钮，否则隐藏
    private void updateConfirmButton() {
        User.UserInfoBean userInfoBean = MyApplication.getUserInfo();
        // The member level is compared as a string. INVISIBLE, unlike GONE, keeps the button's
        // space in the layout.
        if (userInfoBean.getMemberLevel().equals("1")) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.INVISIBLE);
        }
    }

    private void bindPolicyText() {
        // For example, entry 0 splits into "银会员", the fee-and-benefits list, and the points text.
        // The title segment is used twice.
        String[] texts = policyTexts[policyType].split("&");
        titleBar.setTitleTxt(texts[0]);
        titleView.setText(texts[0]);
        topHintView.setText(texts[1]);
        bottomHintView.setText(texts[2]);
    }

    @Override
    public void initEvents() {
        setClickListeners(new View[]{confirmButton});
        presenter = new WechatPayPresenter(this, context);
    }

    @Override
    public void onWidgetClick(View v) {
        // One handler serves the page's confirm button, registered in initEvents, and the dialog's
        // controls, registered in showPayDialog with this activity as listener.
        switch (v.getId()) {
            case R.id.dialog_bottom_pay_close_iv:
                if (payDialog != null)
                    payDialog.dismiss();
                break;
            case R.id.dialog_bottom_pay_confirm_ll:
                confirmPay();
                break;
            case R.id.vip_policy_pay_confirm_btn:
                showPayDialog();
                break;
            case R.id.dialog_bottom_pay_select_wx_ll:
                // 1 marks the WeChat row and 2 the other row.
                updatePaySelection(1);
                break;
            case R.id.dialog_bottom_pay_select_yimsheng_ll:
                updatePaySelection(2);
                break;
        }
    }

    // 确认支付
    private void confirmPay() {
        // The sheet closes before the loading message appears. showWechatPay and
        // showWechatPayError remove that message with dismissDialog.
        if (payDialog != null)
            payDialog.dismiss();
        showLoadingMessage("请稍后");
        if (policyType == 0) {
            productCode = "10";
        } else if (policyType == 1) {
            productCode = "1";
        }
        presenter.requestWechatPay(productCode);
    }

    //更新支付方式的选中状态，1 为微信
    private void updatePaySelection(int payType) {
        // The third child of each row is its selected mark. Any value other than 1 selects the
        // second row, so exactly one mark is ever visible.
        wxSelectLayout.getChildAt(2).setVisibility(payType == 1 ? View.VISIBLE : View.GONE);
        yimshengSelectLayout.getChildAt(2).setVisibility(payType == 1 ? View.GONE : View.VISIBLE);
    }

    //显示支付选择弹窗
    private void showPayDialog() {
        // Inflated once and kept, so the views found below are the same objects on every call and
        // the visible selection mark persists between openings.
        if (payDialogView == null) {
            payDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_pay, null);
        }

        ImageView closeImage = payDialogView.findViewById(R.id.dialog_bottom_pay_close_iv);
        TextView moneyText = payDialogView.findViewById(R.id.dialog_bottom_pay_money_tv);
        wxSelectLayout = payDialogView.findViewById(R.id.dialog_bottom_pay_select_wx_ll);
        yimshengSelectLayout = payDialogView.findViewById(R.id.dialog_bottom_pay_select_yimsheng_ll);
        Button confirmPayButton = payDialogView.findViewById(R.id.dialog_bottom_pay_confirm_ll);

        // Layout params are read after setContentView has attached the view. The width is set to
        // the full screen width, and the window is anchored to the bottom with its slide
        // animation.
        if (payDialog == null) {
            payDialog = new Dialog(this, R.style.BottomDialog);
            payDialog.setContentView(payDialogView);
            ViewGroup.LayoutParams layoutParams = payDialogView.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            payDialogView.setLayoutParams(layoutParams);
            payDialog.getWindow().setGravity(Gravity.BOTTOM);
            payDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        }

        // The amount and the listeners are set again on every call, after showing. Setting the
        // same listener twice replaces it rather than adding a second one.
        payDialog.show();

        // policyType 0 shows ￥6000, and any other value shows ￥18000.
        moneyText.setText(policyType == 0 ? "￥6000" : "￥18000");
        closeImage.setOnClickListener(this);
        wxSelectLayout.setOnClickListener(this);
        yimshengSelectLayout.setOnClickListener(this);
        confirmPayButton.setOnClickListener(this);
    }

    @Override
    public void showWechatPay(WechatPay pay) {
        // The response can arrive after the page is gone, so nothing touches views then.
        // dismissDialog removes the loading message shown by confirmPay.
        if (!isPageDestroyed()) {
            dismissDialog();
            //支付的包装类
            WechatPay.PaymentBean payment = pay.getPayment();
            //套餐的包装类
            WechatPay.OrderInfoBean orderInfo = pay.getOrderInfo();
            //微信支付
            if (payment != null) {
                // The payment fields are joined into one JSON object with keys appid, partnerid,
                // prepayid, package, noncestr, timestamp and sign. Every pair except sign ends
                // with a comma, and package takes the getSignType value.
                String appId = "\"appid\":\"" + payment.getAppId() + "\",";
                String partnerId = "\"partnerid\":\"" + payment.getMchId() + "\",";
                String prepayId = "\"prepayid\":\"" + payment.getPrepayId() + "\",";
                String packageValue = "\"package\":\"" + payment.getSignType() + "\",";
                String nonceStr = "\"noncestr\":\"" + payment.getNonceStr() + "\",";
                String timestamp = "\"timestamp\":\"" + payment.getTimeStamp() + "\",";
                String sign = "\"sign\":\"" + payment.getPaySign() + "\"";
                String content = "{" + appId + partnerId + prepayId + packageValue + nonceStr + timestamp + sign + "}";
                //以上拼接支付参数的JSON字符串

                WechatPayManager.init(context, payment.getAppId());

                //启动微信支付
                WechatPayManager.getInstance().pay(content, new WechatPayManager.PayCallback() {

                    // Payment results arrive only through this callback object.
                    @Override
                    public void onSuccess() {
                        showToast("支付成功！");
                        // Waits 2000 ms so the toast can be read, then closes every activity
                        // except the main one, and this page as well. The timer cancels itself
                        // inside run so its thread ends.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                SessionManager.getInstance().finishActivitiesExceptMain();
                                activity.finish();
                            }
                        }, 2000);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        // Error codes not listed here produce no toast.
                        switch (errorCode) {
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
                //加载支付页面
                String linkAddress = orderInfo.getLinkAddress();
                // The link goes in under "pageUrl", the extra WebViewActivity reads in initData.
                CommonUtils.startActivityWithExtra(activity, WebViewActivity.class, "pageUrl", linkAddress);
            } else {
                // Reached when the response carries neither payment parameters nor order info.
                showToast("支付失败！");
            }
        }
    }

    @Override
    public void showWechatPayError(Throwable throwable) {
        // Same guard as showWechatPay: no view work after the page is destroyed.
        if (!isPageDestroyed()) {
            dismissDialog();
            showErrorToast(throwable);
        }
    }
}
