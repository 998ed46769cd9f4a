/*
 * Resets a forgotten password in two steps that the user drives. The code button asks
 * SmsCodePresenter to send a verification code to the entered phone. The confirm button sends the
 * phone, code and new password to PasswordResetPresenter. Each step opens a loading dialog that
 * its callback closes: a sent code starts the button's countdown and then moves focus to the code
 * field, and a successful reset closes the screen. Callbacks do nothing once the page is
 * destroyed.
 */
package com.zenvenex.renfu.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.zenvenex.renfu.presenter.password.PasswordResetContract;
import com.zenvenex.renfu.presenter.password.PasswordResetPresenter;
import com.zenvenex.renfu.presenter.smscode.SmsCodeContract;
import com.zenvenex.renfu.presenter.smscode.SmsCodePresenter;
import com.ralrotra.baselib.BaseActivity;
import com.ralrotra.baselib.custom.GetCodeButton;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements PasswordResetContract.PasswordResetView {

    private EditText phoneEdit;
    private EditText verificationEdit;
    private EditText passwordEdit;
    private GetCodeButton getCodeButton;
    private Button confirmButton;

    /**
     * Snapshots of the inputs, taken at each button press and not kept in sync with the fields.
     */
    private String phone,verificationCode,password;

    private PasswordResetContract presenter;
    private SmsCodeContract codePresenter;


    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        phoneEdit = (EditText) findViewById(R.id.forget_password_phone_edt);
        verificationEdit = (EditText) findViewById(R.id.forget_password_verification_edt);
        passwordEdit = (EditText) findViewById(R.id.forget_password_password_edt);
        getCodeButton = (GetCodeButton) findViewById(R.id.forget_password_getcode_btn);
        confirmButton = (Button) findViewById(R.id.forget_password_confirm_btn);
    }

    @Override
    public void initEvents() {
        // Both buttons use this activity as their click listener, and their clicks are handled in
        // onWidgetClick by view id.
        setClickListeners();
        presenter = new PasswordResetPresenter(this,context);
        // Both presenters report to this activity. Reset results arrive in onResetSuccess or
        // onResetError, and the code result arrives in onCodeSent.
        codePresenter = new SmsCodePresenter(this,context);

    }

    private void setClickListeners() {
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onWidgetClick(View view) {
        // Ids other than the two buttons fall through unhandled.
        switch (view.getId()){
            case R.id.forget_password_confirm_btn:
                submitReset();
                break;
            case R.id.forget_password_getcode_btn:
                requestCode();
                break;
        }
    }

    /**
     * 去重置密码
     */
    private void submitReset() {
        phone = CommonUtils.getText(phoneEdit);
        verificationCode = CommonUtils.getText(verificationEdit);
        password = CommonUtils.getText(passwordEdit);
        // Fields go to the presenter as read, empty ones included. The dialog closes in
        // onResetSuccess or onResetError.
        showLoadingMessage("请稍后...");
        presenter.resetPassword(phone,verificationCode,password);
    }

    /**
     * 获取验证码
     */
    private void requestCode() {
        showLoadingMessage("获取验证码中...");
        phone = CommonUtils.getText(phoneEdit);
        // "2" is the request kind sent with the phone; the registration screen sends "1" for the
        // same call.
        codePresenter.sendSmsCode("2", phone);
    }

    /**
     *获取验证码的回调
     */
    @Override
    public void onCodeSent(String msg) {
        if (!isPageDestroyed()){
            dismissDialog();
            // The countdown starts as soon as the code is reported sent, before the user closes
            // the message dialog.
            getCodeButton.setStartCountDown();
            showConfirmDialog(context, "提示", msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Closing the dialog moves input focus to the verification code field.
                    CommonUtils.focusInput(activity,verificationEdit);
                }
            });
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Handled the same way as onResetError: the dialog is closed and the error is shown as a
        // toast.
        if (!isPageDestroyed()){
            dismissDialog();
            showErrorToast(throwable);
        }
    }

    /**
     * 重置密码的回调
     */
    @Override
    public void onResetSuccess() {
        if (!isPageDestroyed()){
            dismissDialog();
            // A successful reset only closes this screen; nothing is stored here.
            activity.finish();
        }
    }

    @Override
    public void onResetError(Throwable throwable) {
        if (!isPageDestroyed()){
            dismissDialog();
            showErrorToast(throwable);
        }
    }
}
