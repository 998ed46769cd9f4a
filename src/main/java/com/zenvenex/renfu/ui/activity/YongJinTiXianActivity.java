/*
 * A commission withdrawal screen. It shows the available amount from the "canMoney" extra and the
 * bound bank card from the cached user info, and sends the entered amount through RequestManager.
 * When the user returns to the page, onRestart queries the user again through the presenter,
 * stores the result in MyApplication and redraws the card, so a card just added in
 * BindCardActivity appears.
 */
package com.zenvenex.renfu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.api.RequestManager;
import com.zenvenex.renfu.base.BaseData;
import com.zenvenex.renfu.base.MyApplication;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.zenvenex.renfu.user.UserContract;
import com.zenvenex.renfu.user.UserPresenter;
import com.zenvenex.renfu.ui.module.User;
import com.ralrotra.baselib.BaseActivity;
import com.ralrotra.network.retrofit.BaseObserver;

import java.util.Timer;
import java.util.TimerTask;

public class YongJinTiXianActivity extends BaseActivity implements UserContract.UserView {
    private EditText moneyEdit;
    private TextView hintView;
    private TextView bankNameView;
    private TextView cardNumberView;
    private RelativeLayout cardInfoLayout;
    private Button confirmButton;
    private User.UserInfoBean userInfo;
    /**
     * Shown as-is in the hint. The entered amount is not compared with it here.
     */
    private String canMoney;
    private UserContract userPresenter;

    @Override
    public void initData(Bundle savedInstanceState) {
        userInfo = MyApplication.getUserInfo();
        canMoney = getIntent().getStringExtra("canMoney");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_yongjintixian_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        moneyEdit = (EditText) findViewById(R.id.yongjintixian_money_edt);
        hintView = (TextView) findViewById(R.id.yongjintixian_hint_tv);
        cardInfoLayout = (RelativeLayout) findViewById(R.id.yongjintixian_card_info_rv);
        bankNameView = (TextView) findViewById(R.id.yongjintixian_card_info_bank_name_tv);
        cardNumberView = (TextView) findViewById(R.id.yongjintixian_card_info_card_number_tv);
        confirmButton = (Button) findViewById(R.id.yongjintixian_confirm_btn);
    }

    @Override
    public void initEvents() {
        userPresenter = new UserPresenter(this, context);
        setClickListeners(new View[]{confirmButton});

        showBankCard();

        hintView.setText("当前可提现金额" + canMoney + "元");
    }

    //绑定用户的银行卡信息
    private void showBankCard() {
        // Expects the form "Name(1234)": the ")" is removed and the text split at "(", giving
        // ["Name", "1234"] for the name and the masked last digits.
        String bankCardInfo = userInfo.getBankCardInfo();
        if (bankCardInfo == null || "".equals(bankCardInfo)) {
            //如果没有绑定银行卡，点击可以进入添加银行卡的界面
            cardInfoLayout.setOnClickListener(this);
            bankNameView.setText("暂无银行卡");
            cardNumberView.setText("点击去添加");
            return;
        }
        // Once a card exists the row stops reacting to clicks, so BindCardActivity opens only when
        // no card is bound.
        cardInfoLayout.setOnClickListener(null);
        String[] bankParts = bankCardInfo.replace(")", "").split("\\(");
        bankNameView.setText(bankParts[0]);
        cardNumberView.setText("****  ****  ****  " + bankParts[1]);
    }

    private void submitWithdrawal() {
        String money = CommonUtils.getText(moneyEdit);
        // An amount is accepted only if it parses as an int, is above zero and is a multiple of
        // 100. For example, "300" passes, while "250", "0" and "12.5" are rejected, all with the
        // same message.
        if (money == null || money.equals("")) {
            showToast("请输入正确的提现金额");
            return;
        }
        int amount;
        try {
            amount = Integer.valueOf(money);
        } catch (NumberFormatException e) {
            showToast("请输入正确的提现金额");
            return;
        }
        if (!(amount > 0)) {
            showToast("请输入正确的提现金额");
            return;
        }
        if (!(amount % 100 == 0)) {
            showToast("请输入正确的提现金额");
            return;
        }
        showLoadingMessage("提现中");
        //调用提现功能
        RequestManager.getInstance(context).addWithdrawalIncome(money, new BaseObserver() {
            @Override
            public void onNext(Object data) {
                onWithdrawSuccess((BaseData) data);
            }

            @Override
            public void onError(Throwable throwable) {
                if (!isPageDestroyed()) {
                    dismissDialog();
                    showErrorToast(throwable);
                }
            }

            // Not an override: onNext casts its data to BaseData and calls this.
            public void onWithdrawSuccess(BaseData baseData) {
                if (!isPageDestroyed()) {
                    dismissDialog();
                    showToast("提现成功");

                    // Waits 2000 ms so the success toast can be read, then closes the page. The
                    // timer cancels itself so its thread ends.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            activity.finish();
                        }
                    }, 2000);
                }
            }
        });
    }

    @Override
    public void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.yongjintixian_card_info_rv:
                CommonUtils.startActivity(activity, BindCardActivity.class);
                break;
            case R.id.yongjintixian_confirm_btn:
                submitWithdrawal();
                break;
        }
    }

    //返回本界面时刷新用户信息
    @Override
    protected void onRestart() {
        super.onRestart();
        // The loading message is removed in showUser or showUserError.
        showLoadingMessage("请稍后");
        userPresenter.queryUser();
    }

    @Override
    public void showUser(User user) {
        if (!isPageDestroyed()) {
            dismissDialog();
            // Replaces both this page's copy and the app-wide cached user info before the card is
            // redrawn.
            userInfo = user.getUserInfo();
            MyApplication.setUserInfo(userInfo);
            showBankCard();
        }
    }

    @Override
    public void showUserError(Throwable throwable) {
        if (!isPageDestroyed()) {
            dismissDialog();
            showErrorToast(throwable);
        }
    }
}
