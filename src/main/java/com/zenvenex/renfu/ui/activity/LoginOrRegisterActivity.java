/*
 * Handles login and registration on one screen, switched by a radio group that shows one of two
 * panels; login is selected at start. For login, registration and the registration SMS code, the
 * fields are read at button press, a loading dialog opens, and a presenter is called. The
 * callbacks close the dialog and, if the page is still alive, show errors, start the code
 * countdown, switch back to login after registering, or route the logged-in user. Login routing
 * does one of three things: it asks for an app update, stores a single account's keys and opens
 * MainActivity, or passes the account list to SelectAccountActivity.
 */
package com.zenvenex.renfu.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.zenvenex.renfu.register.presenter.RegisterContract;
import com.zenvenex.renfu.register.presenter.RegisterPresenter;
import com.zenvenex.renfu.presenter.smscode.SmsCodeContract;
import com.zenvenex.renfu.presenter.smscode.SmsCodePresenter;
import com.zenvenex.renfu.ui.module.Account;
import com.ralrotra.baselib.BaseActivity;
import com.ralrotra.baselib.utils.SharedPrefsUtils;
import com.ralrotra.baselib.custom.GetCodeButton;

import java.util.ArrayList;

/**
 * 登录界面和注册界面
 */
public class LoginOrRegisterActivity extends BaseActivity implements RegisterContract.RegisterView {

    private RadioGroup radioGroup;
    private LinearLayout registerLayout;
    private LinearLayout loginLayout;
    private EditText loginPhoneEdit;
    private EditText loginPasswordEdit;
    private TextView forgetPasswordText;
    private Button loginButton;
    private EditText registerNameEdit;
    private EditText registerRecommendPhoneEdit;
    private EditText registerRecommendCodeEdit;
    private EditText registerPhoneEdit;
    private GetCodeButton registerCodeButton;
    private EditText registerCodeEdit;
    private EditText registerPasswordEdit;
    private Button registerButton;
    private TextView agreementText;

    private RegisterContract presenter;
    private SmsCodeContract codePresenter;

    /**
     * Snapshots of the fields, taken at each button press.
     */
    private String loginPhone, loginPassword;
    private String registerName, registerRecommendPhone, registerRecommendCode;
    private String registerPhone, registerCode, registerPassword;

    /**
     * Static handle to the live screen, set in initEvents and cleared in onDestroy, so other code
     * can reach it while it exists; it is null before and after.
     */
    public static LoginOrRegisterActivity instance;


    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_register_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {

        radioGroup = (RadioGroup) findViewById(R.id.login_radio_group);
        registerLayout = (LinearLayout) findViewById(R.id.login_register_layout);
        loginLayout = (LinearLayout) findViewById(R.id.login_login_layout);
        loginPhoneEdit = (EditText) findViewById(R.id.login_phone_edt);
        loginPasswordEdit = (EditText) findViewById(R.id.login_password_edt);
        forgetPasswordText = (TextView) findViewById(R.id.login_forget_password);
        loginButton = (Button) findViewById(R.id.login_login_btn);
        registerNameEdit = (EditText) findViewById(R.id.register_name_edt);
        registerRecommendPhoneEdit = (EditText) findViewById(R.id.register_recommend_phone_edt);
        registerRecommendCodeEdit = (EditText) findViewById(R.id.register_recommend_code_edt);
        registerPhoneEdit = (EditText) findViewById(R.id.register_phone_edt);
        registerCodeButton = (GetCodeButton) findViewById(R.id.register_getcode_btn);
        registerCodeEdit = (EditText) findViewById(R.id.register_verification_edt);
        registerPasswordEdit = (EditText) findViewById(R.id.register_password_edt);
        registerButton = (Button) findViewById(R.id.register_register_btn);
        agreementText = (TextView) findViewById(R.id.register_agent_txt);


    }

    @Override
    public void initEvents() {
        // Set before anything else, so the static handle is non-null from this point on.
        instance = this;
        setClickListeners();
        // Selects the login tab; checking the radio fires the listener set inside initTabs, which
        // shows the login panel.
        initTabs(1);
        presenter = new RegisterPresenter(this, context);
        codePresenter = new SmsCodePresenter(this, context);

    }


    /**
     * 根据参数 判断是登录界面还是注册界面
     */
    private void initTabs(int defaultTabIndex) {

        // Each call replaces this listener rather than adding another one.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.login_login_radio:
                        showLoginPanel();
                        break;
                    case R.id.login_register_radio:
                        showRegisterPanel();
                        break;
                }
            }
        });


        // 0 selects registration and 1 selects login; any other value leaves the selection as it
        // is.
        switch (defaultTabIndex) {
            case 0:
                radioGroup.check(R.id.login_register_radio);
                break;
            case 1:
                radioGroup.check(R.id.login_login_radio);
                break;
        }
    }

    /**
     * 按钮点击事件的绑定
     */
    private void setClickListeners() {
        loginButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        registerCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }

    /**
     * 显示 注册布局
     */
    private void showRegisterPanel() {
        registerLayout.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);
    }

    /**
     * 显示登录布局
     */
    private void showLoginPanel() {
        registerLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 点击事件的处理
     */
    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.login_forget_password:
                // The forgot-password link opens ForgetPasswordActivity on top of this screen.
                CommonUtils.startActivity(activity, ForgetPasswordActivity.class);
                break;
            case R.id.login_login_btn:
                doLogin();
                break;
            case R.id.register_getcode_btn:
                requestRegisterCode();
                break;
            case R.id.register_register_btn:
                doRegister();
                break;
        }
    }

    /**
     * 进行注册
     */
    private void doRegister() {
        // The dialog is shown before the fields are read; a presenter callback closes it.
        showLoadingMessage("注册中...");
        registerName = CommonUtils.getText(registerNameEdit);
        registerRecommendPhone = CommonUtils.getText(registerRecommendPhoneEdit);
        registerRecommendCode = CommonUtils.getText(registerRecommendCodeEdit);
        registerPhone = CommonUtils.getText(registerPhoneEdit);
        registerCode = CommonUtils.getText(registerCodeEdit);
        registerPassword = CommonUtils.getText(registerPasswordEdit);

        // The argument order differs from the order the fields are read: the recommend phone comes
        // before the user's phone, and the recommend code goes last, after the password.
        presenter.register(registerName, registerRecommendPhone, registerPhone, registerCode, registerPassword, registerRecommendCode);
    }


    /**
     * 请求验证码
     */
    private void requestRegisterCode() {
        registerPhone = CommonUtils.getText(registerPhoneEdit);
        showLoadingMessage("获取验证码中...");
        // "1" is the request kind sent for registration; the forgot-password screen sends "2" for
        // the same call.
        codePresenter.sendSmsCode("1", registerPhone);
    }

    /**
     * 进行登录
     */
    private void doLogin() {
        loginPhone = CommonUtils.getText(loginPhoneEdit);
        loginPassword = CommonUtils.getText(loginPasswordEdit);

        showLoadingMessage("登录中...");

        // The third argument is always an empty string here.
        presenter.login(loginPhone, loginPassword, "");
    }

    /**
     * 执行登录的回调 并判断用户跳转到哪个界面
     */
    @Override
    public void onLoginSuccess(final Account account) {
        if (!isPageDestroyed()) {
            dismissDialog();
            // A non-empty download address ends the login at an update dialog; its button opens
            // that address, and the screen stays open without storing any session.
            final String downloadAddress = account.getDownloadAddress();
            if (downloadAddress != null && !"".equals(downloadAddress)) {
                showConfirmDialog(context, "提示", "当前版本已经不可用,需要更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CommonUtils.openUrl(downloadAddress, activity);
                    }
                });
            } else {
                ArrayList<Account.AccountListBean> accountListBeans = account.getAccountListBeans();
                // Exactly one account: its role type goes to MainActivity as "userType", its
                // userKey and sessionId are saved to shared preferences, and this screen finishes.
                // Any other count, zero included, goes to the account picker.
                if (accountListBeans.size() == 1) {
                    Account.AccountListBean listBean = accountListBeans.get(0);
                    CommonUtils.startActivityWithExtra(activity, MainActivity.class, "userType", listBean.getRoleType());
                    SharedPrefsUtils.put(context, "userKey", listBean.getUserKey());
                    SharedPrefsUtils.put(context, "sessionId", listBean.getSessionId());
                    activity.finish();
                } else {
                    Intent intent = new Intent(activity, SelectAccountActivity.class);
                    // The whole list travels as the "accountType" extra; this screen stays open
                    // and stays reachable through instance.
                    intent.putExtra("accountType", accountListBeans);
                    startActivity(intent);
                }
            }

        }
    }


    @Override
    public void onValidationError(Throwable throwable) {
        if (!isPageDestroyed()) {
            dismissDialog();
            showErrorToast(throwable);
        }
    }

    /**
     * 注册成功的回调
     */
    @Override
    public void onRegisterSuccess() {
        if (!isPageDestroyed()) {
            dismissDialog();
            showToast("注册成功！");
            // Switches back to the login tab so the new user can sign in; the register fields keep
            // their text.
            initTabs(1);
        }
    }

    @Override
    public void onRequestError(Throwable throwable) {
        if (!isPageDestroyed()) {
            dismissDialog();
            showErrorToast(throwable);
        }
    }

    /**
     * 获取验证码的回调
     */
    @Override
    public void onCodeSent(String msg) {
        if (!isPageDestroyed()) {
            dismissDialog();
            showConfirmDialog(context, "提示", msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CommonUtils.focusInput(activity, registerCodeEdit);
                }
            });
            // Here the countdown starts after the dialog is shown, but still before the user
            // closes it.
            registerCodeButton.setStartCountDown();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (!isPageDestroyed()) {
            dismissDialog();
            showErrorToast(throwable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle so it no longer points at a destroyed activity.
        instance = null;
    }
}
