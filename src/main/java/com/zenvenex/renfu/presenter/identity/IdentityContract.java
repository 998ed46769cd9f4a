/*
 * Declares identity verification for a view that also handles SMS codes, reporting success or the
 * failure cause.
 */
package com.zenvenex.renfu.presenter.identity;

import com.zenvenex.renfu.bindcard.AuthParams;
import com.zenvenex.renfu.presenter.smscode.SmsCodeContract;

public interface IdentityContract {

    interface IdentityView extends SmsCodeContract.SmsCodeView{

        void onVerifySuccess();

        void onVerifyError(Throwable th);
    }

    void verify(AuthParams params);

}
