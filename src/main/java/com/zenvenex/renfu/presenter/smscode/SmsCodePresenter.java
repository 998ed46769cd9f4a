/*
 * Checks a phone number and, if it is present and well-formed, asks
 * RequestManager.sendVerificationCode to send a code of the given type. The type is forwarded
 * unchecked. Validation failures and request errors both arrive at onError, so the view cannot
 * tell them apart by callback alone. On success the view gets the response's getRspDesc text
 * through onCodeSent.
 */
package com.zenvenex.renfu.presenter.smscode;

import android.content.Context;
import android.text.TextUtils;

import com.zenvenex.renfu.api.RequestManager;
import com.zenvenex.renfu.base.BaseData;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.ralrotra.network.retrofit.BaseObserver;


public class SmsCodePresenter implements SmsCodeContract {

    private SmsCodeView view;
    private Context context;

    public SmsCodePresenter(SmsCodeView view, Context context){
        this.context = context;
        this.view = view;
    }

    @Override
    public void sendSmsCode(String type, String phone) {

        String tip = null;
        // An empty phone gets the enter-phone prompt; a non-empty one is then checked for format.
        if (phone == null || phone.equals("")){
            tip =  "请输入手机号";
        } else {
            if (!CommonUtils.isMobileNumber(phone)){
                tip = "请输入正确的手机号";
            }
        }

        if(!TextUtils.isEmpty(tip)){
            if (view != null){
                view.onError(new Exception(tip));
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
                    view.onError(e);
                }
            }

            public void handleResult(BaseData data){
                if (view != null){
                    // The message is the response's description field, not a local string.
                    view.onCodeSent(data.getRspDesc());
                }
            }
        };
        RequestManager.getInstance(context).sendVerificationCode(type,phone,baseObserver);
    }
}
