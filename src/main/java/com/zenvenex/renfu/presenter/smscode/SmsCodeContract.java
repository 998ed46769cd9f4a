/*
 * Declares sending an SMS code by type and phone, with its view callbacks.
 */
package com.zenvenex.renfu.presenter.smscode;

public interface SmsCodeContract {

    void sendSmsCode(String type,String phone);

    interface SmsCodeView {
        void onCodeSent(String msg);
        void onError(Throwable th);
    }

}
