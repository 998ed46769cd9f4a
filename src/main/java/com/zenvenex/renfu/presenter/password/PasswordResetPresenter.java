/*
 * Resets a password after checking the phone, SMS code and new password locally, then calls
 * RequestManager.resetPassword. The checks run in order and stop at the first failure: empty
 * phone, malformed phone, empty code, then empty password. A BaseObserver turns any server reply
 * into onResetSuccess and errors into onResetError.
 */
package com.zenvenex.renfu.presenter.password;

import android.content.Context;
import android.text.TextUtils;

import com.zenvenex.renfu.api.RequestManager;
import com.zenvenex.renfu.base.BaseData;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.ralrotra.network.retrofit.BaseObserver;

public class PasswordResetPresenter implements PasswordResetContract {
    
    private PasswordResetView view;
    private Context context;

    public PasswordResetPresenter(PasswordResetView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void resetPassword(String phone,String code,String password) {

        // Stays null only when all four checks pass; for example, an empty code with a valid phone
        // sets the code prompt, and the password is never looked at.
        String tip = null;
        if (phone == null || phone.equals("")){
            tip = "请输入手机号";
        } else {
            // Format is decided by CommonUtils.isMobileNumber, which is reached only for a
            // non-empty phone.
            if (!CommonUtils.isMobileNumber(phone)){
                tip = "请输入正确的手机号";
            } else {
                if (code == null || code.equals("")){
                    tip = "请输入验证码";
                } else {
                    if (password == null || password.equals("")){
                        tip = "请输入新密码";
                    }
                }
            }
        }

        // A validation failure reaches onResetError as an Exception carrying the prompt text, and the
        // request is not sent.
        if(!TextUtils.isEmpty(tip)){
            if (view != null){
                view.onResetError(new Exception(tip));
            }
            return;
        }

        BaseObserver baseObserver = new BaseObserver() {
            @Override
            public void onNext(Object value) {
                handleResult((BaseData) value);
            }

            @Override
            public void onError(Throwable e) {
                if (view != null){
                    view.onResetError(e);
                }
            }

            public void handleResult(BaseData data){
                if (view != null){
                    view.onResetSuccess();
                }
            }
        };
        // The request takes code first and phone second, the reverse of this method's parameter
        // order.
        RequestManager.getInstance(context).resetPassword(code,phone,password,baseObserver);
    }
}
