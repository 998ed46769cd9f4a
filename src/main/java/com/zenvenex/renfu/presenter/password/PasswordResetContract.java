/*
 * Declares password reset by phone, SMS code and new password, with the view told of success or
 * failure.
 */
package com.zenvenex.renfu.presenter.password;

import com.zenvenex.renfu.presenter.smscode.SmsCodeContract;

public interface PasswordResetContract {

    interface PasswordResetView extends SmsCodeContract.SmsCodeView {
        void onResetSuccess();
        void onResetError(Throwable th);
    }

    void resetPassword(String phone, String code, String password);
}
