/*
 * Validates the bank-card binding form and submits it through RequestManager.addBankCard only when
 * every field passes. Checks run in a fixed order and stop at the first failure. That failure's
 * prompt text is wrapped in an Exception and handed to onBindError. An anonymous BaseObserver
 * reports the server's success or error back to the same view, which is stored with the Context at
 * construction.
 */
package com.zenvenex.renfu.presenter.bankcard;

import android.content.Context;
import android.text.TextUtils;

import com.zenvenex.renfu.api.RequestManager;
import com.zenvenex.renfu.bindcard.BindCardParams;
import com.zenvenex.renfu.base.BaseData;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.ralrotra.network.retrofit.BaseObserver;

public class BankBindingPresenter implements BankBindingContract {

    /**
     * May be null; every callback below checks it first, so a request still runs when no view is
     * attached.
     */
    private BankBindingView view;

    private Context context;

    public BankBindingPresenter(BankBindingView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void bind(BindCardParams params) {
        String name = params.getFullName();
        String identityNumber = params.getIdCard();
        String cardNumber = params.getBankCardNo();
        String bankName = params.getBankName();
        String bankAddress = params.getSendBankAddress();
        String phoneNumber = params.getPhoneNo();
        String code = params.getVerificationCode();

        // Holds the prompt for the first failing check and stays null when all fields pass; for
        // example, a name with a 17-character ID number stops at the length check, so card, bank,
        // branch, phone and code are never examined.
        String tip = null;
        if (name == null || name.equals("")){
            tip = "请输入姓名";
        } else {
            if (identityNumber == null || identityNumber.equals("")){
                tip = "请输入身份证号";
            } else {
                // Only the length is checked: exactly 18 characters passes whatever they are.
                if (identityNumber.length() != 18){
                    tip = "请输入正确的身份证号";
                } else {
                    if (cardNumber == null || cardNumber.equals("")){
                        tip = "请输入银行卡号";
                    } else {
                        if (bankName == null || bankName.equals("")){
                            tip = "请输入银行名称";
                        } else {
                            if (bankAddress == null || bankAddress.equals("")){
                                tip = "请输入开户支行";
                            } else {
                                // Phone format is judged by CommonUtils.isMobileNumber; the
                                // verification code is checked only after the phone passes.
                                if (!CommonUtils.isMobileNumber(phoneNumber)){
                                    tip = "请输入正确的手机号";
                                } else {
                                    if (code == null || code.equals("")){
                                        tip = "请输入验证码";
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        // An invalid form never reaches the network; the view gets an Exception whose message is
        // the prompt.
        if(!TextUtils.isEmpty(tip)){
            if (view != null){
                view.onBindError(new Exception(tip));
            }
            return;
        }

        BaseObserver baseObserver = new BaseObserver() {
            @Override
            public void onNext(Object value) {
                // The request is expected to emit BaseData; its contents are not read, and its
                // arrival alone signals success.
                handleResult((BaseData) value);
            }

            @Override
            public void onError(Throwable e) {
                if (view != null){
                    view.onBindError(e);
                }
            }

            public void handleResult(BaseData data){
                if (view != null){
                    view.onBindSuccess();
                }
            }
        };
        RequestManager.getInstance(context).addBankCard(name,identityNumber,
                cardNumber,bankName,bankAddress,phoneNumber,code,baseObserver);
    }


}
