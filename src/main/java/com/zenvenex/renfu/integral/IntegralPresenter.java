/*
 * Fetches points data for an IntegralView. queryIntegral hands RequestManager.getMyIntegral an
 * observer that passes the whole Integral reply to showIntegral, or the error to
 * showIntegralError, and does neither when the view is null.
 */
package com.zenvenex.renfu.integral;

import android.content.Context;

import com.zenvenex.renfu.ui.module.Integral;
import com.ralrotra.network.retrofit.BaseObserver;
import com.zenvenex.renfu.api.RequestManager;

public class IntegralPresenter implements IntegralContract {

    private IntegralView view;
    private Context context;

    public IntegralPresenter(IntegralView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void queryIntegral(String pageSize, String pageNumber) {

        BaseObserver<Integral> baseObserver = new BaseObserver<Integral>() {
            @Override
            public void onNext(Integral integral) {
                handleIntegral(integral);
            }

            public void handleIntegral(Integral integral) {
                if (view != null) {
                    view.showIntegral(integral);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showIntegralError(e);
                }
            }
        };

        // The arguments go in pageSize, pageNumber order, the reverse of BountyPresenter and
        // MyUserPresenter, so a caller must not swap them.
        RequestManager.getInstance(context).getMyIntegral(pageSize, pageNumber, baseObserver);
    }
}
