/*
 * Collects the details for binding a bank card and submits them. The phone number and ID number
 * are pre-filled from the stored user info. The get-code button sends an SMS through
 * SmsCodePresenter, and the confirm button gathers every field into BindCardParams for
 * BankBindingPresenter.bind. Both presenters report back to this activity. Each callback first
 * checks that the page still exists and closes the loading dialog. Text watchers strip special
 * characters from the bank name and mailing address as they are typed.
 */
package com.zenvenex.renfu.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.bindcard.BindCardParams;
import com.zenvenex.renfu.base.MyApplication;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.zenvenex.renfu.presenter.bankcard.BankBindingContract;
import com.zenvenex.renfu.presenter.bankcard.BankBindingPresenter;
import com.zenvenex.renfu.presenter.smscode.SmsCodeContract;
import com.zenvenex.renfu.presenter.smscode.SmsCodePresenter;
import com.zenvenex.renfu.ui.module.User;
import com.ralrotra.baselib.BaseActivity;
import com.ralrotra.baselib.custom.GetCodeButton;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定银行卡页面
 *
 */

public class BindCardActivity extends BaseActivity implements BankBindingContract.BankBindingView {

    private EditText nameEdt;
    private EditText idCardEdt;
    private EditText cardNumberEdt;
    private TextView phoneTv;
    private EditText codeEdt;
    private GetCodeButton getCodeBtn;
    private EditText bankNameEdt;
    private EditText sendCardAddressEdt;

    private RelativeLayout confirmRv;

    private SmsCodeContract smsPresenter;
    private BankBindingContract presenter;

    private String name;
    private String idCard;
    private String cardNumber;
    private String code;
    private String bankName;
    private String sendAddress;
    private String phone;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The user info is used without a null check, so a user must be stored before this page
        // opens. The phone number stays fixed for the whole page, while idCard only pre-fills an
        // editable field.
        User.UserInfoBean userInfo = MyApplication.getUserInfo();
        phone = userInfo.getTelephone();
        idCard = userInfo.getShenFenZhengHao();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_card_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        nameEdt = (EditText) findViewById(R.id.bind_card_name_edt);
        idCardEdt = (EditText) findViewById(R.id.bind_card_idcard_edt);
        cardNumberEdt = (EditText) findViewById(R.id.bind_card_number_edt);
        codeEdt = (EditText) findViewById(R.id.bind_card_code_edt);
        bankNameEdt = (EditText) findViewById(R.id.bind_card_bank_name_edt);
        sendCardAddressEdt = (EditText) findViewById(R.id.bind_card_send_card_address_edt);

        phoneTv = (TextView) findViewById(R.id.bind_card_phone_tv);
        getCodeBtn = (GetCodeButton) findViewById(R.id.bind_card_getcode_btn);

        confirmRv = (RelativeLayout) findViewById(R.id.bind_card_confirm_rv);

        // The phone is shown in a TextView, not an EditText, so the number that receives the code
        // cannot be edited.
        phoneTv.setText(phone);
        idCardEdt.setText(idCard);
    }

    @Override
    public void initEvents() {
        setListeners();
        // Both presenters take this activity as their view, so their results come back through the
        // callbacks below.
        presenter = new BankBindingPresenter(this, context);
        smsPresenter = new SmsCodePresenter(this, context);
        addInputFilters();
    }

    private void addInputFilters() {
        bankNameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change reads the whole text and strips it. If anything was removed, setText
                // triggers this watcher once more. On that second pass the text is already clean,
                // so it stops there. The cursor is then moved to the end of the cleaned text.
                bankName = CommonUtils.getText(bankNameEdt);
                String s = CommonUtils.removeSpecialCharacters(bankName);
                if (!bankName.equals(s)) {
                    bankNameEdt.setText(s);
                    bankNameEdt.setSelection(s.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        sendCardAddressEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same clean-and-rewrite loop as the bank name, applied to the mailing address.
                sendAddress = CommonUtils.getText(sendCardAddressEdt);
                String s = CommonUtils.removeSpecialCharacters(sendAddress);
                if (!sendAddress.equals(s)) {
                    sendCardAddressEdt.setText(s);
                    sendCardAddressEdt.setSelection(s.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void setListeners() {
        getCodeBtn.setOnClickListener(this);
        confirmRv.setOnClickListener(this);
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.bind_card_getcode_btn:
                requestCode();
                break;
            case R.id.bind_card_confirm_rv:
                bindCard();
                break;
        }
    }


    private void bindCard() {
        showLoadingMessage("绑定银行卡中...");
        // Every field is read again at submit time, overwriting what initData and the watchers
        // stored. The phone still comes from the user info.
        name = CommonUtils.getText(nameEdt);
        idCard = CommonUtils.getText(idCardEdt);
        cardNumber = CommonUtils.getText(cardNumberEdt);
        bankName = CommonUtils.getText(bankNameEdt);
        sendAddress = CommonUtils.getText(sendCardAddressEdt);
        code = CommonUtils.getText(codeEdt);
        BindCardParams params = new BindCardParams(name, idCard, cardNumber, bankName, sendAddress, phone, code);
        presenter.bind(params);
    }

    private void requestCode() {
        showLoadingMessage("获取验证码中...");
        // Sends the code to the stored phone, with "3" passed as the first argument.
        smsPresenter.sendSmsCode("3", phone);
    }

    @Override
    public void onBindSuccess() {
        if (isPageDestroyed()) return;

        dismissDialog();
        showToast("绑定成功");

        // After 2000 ms on the timer thread, any open MyRewardGoldActivity instance is finished
        // first, and then this page.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (MyRewardGoldActivity.instance != null) MyRewardGoldActivity.instance.finish();
                activity.finish();
            }
        };
        timer.schedule(task, 2000);
    }

    @Override
    public void onBindError(Throwable e) {
        if (isPageDestroyed()) return;

        dismissDialog();
        showErrorToast(e);
    }

    @Override
    public void onCodeSent(String msg) {
        if (isPageDestroyed()) return;

        dismissDialog();
        // The countdown starts only once a code has actually been sent. Confirming the dialog
        // moves focus to the code field.
        getCodeBtn.setStartCountDown();

        showConfirmDialog(context, "提示", msg,
                (dialog, which) -> {
                    dialog.dismiss();
                    CommonUtils.focusInput(activity, codeEdt);
                });
    }

    @Override
    public void onError(Throwable throwable) {
        if (isPageDestroyed()) return;

        dismissDialog();
        showErrorToast(throwable);
    }
}
