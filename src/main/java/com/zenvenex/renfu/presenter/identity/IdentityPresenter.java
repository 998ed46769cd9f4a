/*
 * Checks AuthParams locally, then creates a member through RequestManager.createMember with the
 * member type, phone, code, name, ID card and password. An ApiException from validate ends the
 * call at onVerifyError without sending any request. An anonymous BaseObserver maps any value the
 * server emits to onVerifySuccess and maps errors to onVerifyError.
 */
package com.zenvenex.renfu.presenter.identity;

import android.content.Context;

import com.zenvenex.renfu.api.RequestManager;
import com.zenvenex.renfu.bindcard.AuthParams;
import com.zenvenex.renfu.base.BaseData;
import com.ralrotra.network.retrofit.BaseObserver;
import com.ralrotra.network.retrofit.set.ApiException;

public class IdentityPresenter implements IdentityContract{

    private IdentityView view;

    private Context context;

    public IdentityPresenter(IdentityView view, Context context){
        this.view = view;
        this.context = context;
    }

    @Override
    public void verify(AuthParams params) {
        // a failed validation is reported to the view and stops the request
        try {
            params.validate();
        } catch (ApiException e) {
            view.onVerifyError(e);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        BaseObserver baseObserver = new BaseObserver() {
            @Override
            public void onNext(Object value) {
                // The emitted value must be BaseData; its contents are ignored.
                handleResult((BaseData) value);
            }

            @Override
            public void onError(Throwable e) {
                if (view != null){
                    view.onVerifyError(e);
                }
            }

            public void handleResult(BaseData data){
                if (view != null){
                    view.onVerifySuccess();
                }
            }
        };
        // All request arguments are read from params after validation has run.
        RequestManager.getInstance(context).createMember(params.getMemberType(),params.getPhone(),
                params.getCode(),params.getName(),params.getIdCard(),params.getPassword(),baseObserver);
    }
}
