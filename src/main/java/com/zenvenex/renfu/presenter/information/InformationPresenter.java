/*
 * Fetches one page of hot information and passes the list it contains to the view. The anonymous
 * BaseObserver casts the response to InformationBean, extracts getHotInformationList and calls
 * onInformationLoaded. Request errors reach onError. The view and Context are fixed at
 * construction, and every callback is skipped when the view is null.
 */
package com.zenvenex.renfu.presenter.information;

import android.content.Context;

import com.zenvenex.renfu.api.RequestManager;
import com.zenvenex.renfu.ui.module.InformationBean;
import com.ralrotra.network.retrofit.BaseObserver;

public class InformationPresenter implements InformationContract {

    private InformationView view;

    private Context context;

    public InformationPresenter(InformationView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadInformation(String pageSize, String pageNumber) {

        BaseObserver baseObserver = new BaseObserver() {

            @Override
            public void onNext(Object value) {
                handleResult((InformationBean) value);
            }

            @Override
            public void onError(Throwable e) {
                if (view != null){
                    view.onError(e);
                }
            }

            // Only the hot-information list is forwarded; the rest of the response is not used.
            public void handleResult(InformationBean informationData){
                if (view != null){
                    view.onInformationLoaded(informationData.getHotInformationList());
                }
            }
        };
        // pageSize and pageNumber are passed through without local checks.
        RequestManager.getInstance(context).getHotInformationList(pageSize,pageNumber,baseObserver);
    }

}
