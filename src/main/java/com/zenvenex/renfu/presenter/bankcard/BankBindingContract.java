/*
 * Defines what a bank-card binding screen must handle: bind results plus the SMS-code callbacks it
 * inherits.
 */
package com.zenvenex.renfu.presenter.bankcard;

import com.zenvenex.renfu.bindcard.BindCardParams;
import com.zenvenex.renfu.presenter.smscode.SmsCodeContract;

public interface BankBindingContract {
    interface BankBindingView extends SmsCodeContract.SmsCodeView {
        void onBindSuccess();
        void onBindError(Throwable th);
    }

    void bind(BindCardParams params);
}
