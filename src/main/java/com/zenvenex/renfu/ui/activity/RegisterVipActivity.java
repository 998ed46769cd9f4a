/*
 * Collects name, ID number, phone, SMS code, password and member type, and submits them through
 * IdentityPresenter as one AuthParams. The stored user info supplies the promotion balance and the
 * recommend-info text. The register button only gets a click listener when that balance is above
 * zero. The SMS code is requested from SmsCodePresenter, whose answer arrives on onCodeSent or
 * onError, while registration answers arrive on onVerifySuccess or onVerifyError. Each request
 * shows a loading dialog that its callbacks close, and every callback does nothing once the page
 * is destroyed.
 */
package com.zenvenex.renfu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.MyApplication;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.zenvenex.renfu.base.util.DialogUtils;
import com.zenvenex.renfu.bindcard.AuthParams;
import com.zenvenex.renfu.presenter.identity.IdentityContract;
import com.zenvenex.renfu.presenter.identity.IdentityPresenter;
import com.zenvenex.renfu.presenter.smscode.SmsCodeContract;
import com.zenvenex.renfu.presenter.smscode.SmsCodePresenter;
import com.zenvenex.renfu.ui.module.User;
import com.ralrotra.baselib.BaseActivity;
import com.ralrotra.baselib.custom.GetCodeButton;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 注册会员页面
 */
public class RegisterVipActivity extends BaseActivity implements IdentityContract.IdentityView {

    private SmsCodeContract codePresenter;
    private IdentityContract vipPresenter;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText idNumberEdit;
    private EditText nameEdit;
    private EditText passwordEdit;
    private TextView promotionGoldTv;
    private TextView selectTypeTv;
    private LinearLayout selectTypeLayout;
    private GetCodeButton getCodeButton;
    /**
     * Number that the last code was requested for. doRegister reads the phone box again rather
     * than using this field.
     */
    private String phone;
    private Button registerButton;
    /**
     * Code sent as the member type. It starts at "2", the same value the second picker option
     * sets, and the first option changes it to "5".
     */
    private String memberType = "2";
    private TextView recommendInfoTv;

    private String promotionGold;
    @Override
    public void initData(Bundle bundle) {
        // Read once here. initEvents parses this string, so it must be set before initEvents runs.
        promotionGold = MyApplication.getUserInfo().getPromotion_gold();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_vip_layout;
    }

    @Override
    public void initViews(Bundle bundle, View view) {
        promotionGoldTv = findViewById(R.id.register_vip_promotion_gold_tv);
        selectTypeLayout=findViewById(R.id.register_vip_select_type_ll);
        selectTypeTv = findViewById(R.id.register_vip_select_type_tv);
        recommendInfoTv = findViewById(R.id.register_vip_recommend_info_tv);
        nameEdit = findViewById(R.id.register_vip_name_edt);
        idNumberEdit = findViewById(R.id.register_id_number_edt);
        phoneEdit = findViewById(R.id.register_vip_phone_edt);
        codeEdit = findViewById(R.id.register_vip_code_edt);
        getCodeButton = findViewById(R.id.register_vip_getcode_btn);
        passwordEdit = findViewById(R.id.register_password_edt);
        registerButton = findViewById(R.id.register_vip_register_btn);
    }

    @Override
    public void initEvents() {
        codePresenter = new SmsCodePresenter(this, context);
        vipPresenter = new IdentityPresenter(this, context);
        // The register button is left out here because whether it can be clicked depends on the
        // balance check below.
        setClickListeners(selectTypeLayout, getCodeButton);

        User.UserInfoBean userInfo = MyApplication.getUserInfo();
        promotionGoldTv.setText("可用推广金额：  "+promotionGold+"元");
        recommendInfoTv.setText( userInfo.getUserNumber()+"（"+userInfo.getNickName()+"）");

        // A balance of "0" gives a gray button with no listener, so taps do nothing. A balance of
        // "50" gives the normal button with the activity as its click listener.
        if(Integer.valueOf(promotionGold)<=0){
            registerButton.setBackgroundResource(R.drawable.shape_gray);
            registerButton.setOnClickListener(null);
        }else {
            registerButton.setBackgroundResource(R.drawable.selector_button);
            registerButton.setOnClickListener(this);
        }
    }

    @Override
    public void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.register_vip_getcode_btn:
                requestCode();
                break;
            case R.id.register_vip_register_btn:
                doRegister();
                break;
            case R.id.register_vip_select_type_ll:
                DialogUtils.showOptionPicker(activity, new String[]{"银会员", "金会员"},
                        "请选择开通会员类型", (index, text) -> {
                            selectTypeTv.setText("注册会员类型：  "+text);
                            // Index 0 maps to "5", and any other index maps to "2".
                            if (index == 0)
                                memberType = "5";
                            else {
                                memberType = "2";
                            }
                        });
                break;
            default:
                break;
        }
    }

    private void requestCode() {
        phone = CommonUtils.getText(phoneEdit);
        showLoadingMessage("获取验证码中");
        // The code "1" is sent along with the phone as entered. The dialog is closed in onCodeSent
        // or onError.
        codePresenter.sendSmsCode("1", phone);
    }

    private void doRegister() {
        // The fields are passed as entered. The loading dialog is closed in onVerifySuccess or onVerifyError.
        showLoadingMessage("注册中");
        String phone = CommonUtils.getText(phoneEdit);
        String smsCode = CommonUtils.getText(codeEdit);
        String name = CommonUtils.getText(nameEdit);
        String idNumber = CommonUtils.getText(idNumberEdit);
        String password = CommonUtils.getText(passwordEdit);
        AuthParams authParams = new AuthParams(memberType,phone, smsCode, name, idNumber, password);
        vipPresenter.verify(authParams);
    }

    @Override
    public void onVerifySuccess() {
        if (!this.isPageDestroyed()) {
            dismissDialog();
            showToast("注册成功");
            // The page finishes 2000 ms after the success toast is shown.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, 2000);
        }
    }

    @Override
    public void onVerifyError(Throwable e) {
        if (!this.isPageDestroyed()) {
            dismissDialog();
            showErrorToast(e);
        }
    }

    @Override
    public void onCodeSent(String result) {
        if (!this.isPageDestroyed()) {
            dismissDialog();
            // The returned message is shown as it is. Confirming it closes the dialog and moves
            // focus to the code box.
            showConfirmDialog(context, "提示", result, (dialog, which) -> {
                dialog.dismiss();
                CommonUtils.focusInput(activity, codeEdit);
            });
            // The countdown starts only after a successful send, so a failed request starts none.
            getCodeButton.setStartCountDown();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!this.isPageDestroyed()) {
            dismissDialog();
            showErrorToast(e);
        }
    }
}
