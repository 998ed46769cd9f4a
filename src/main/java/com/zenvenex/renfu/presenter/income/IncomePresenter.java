/*
 * Requests a page of user income of a given type and hands the response to the view. Unlike the
 * list presenters, it passes the whole UserIncome object to onIncomeLoaded rather than an
 * extracted list. Request errors go to onError. Nothing is cached between calls, so each call
 * sends a fresh request with its own observer.
 */
package com.zenvenex.renfu.presenter.income;

import android.content.Context;

import com.zenvenex.renfu.api.RequestManager;
import com.zenvenex.renfu.ui.module.UserIncome;
import com.ralrotra.network.retrofit.BaseObserver;

public class IncomePresenter implements IncomeContract {

    private IncomeView view;

    private Context context;

    public IncomePresenter(IncomeView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadIncome(String type, String pageSize, String pageNumber) {
        BaseObserver baseObserver = new BaseObserver() {

            @Override
            public void onNext(Object value) {
                // The cast assumes the request emits UserIncome.
                handleResult((UserIncome) value);
            }

            @Override
            public void onError(Throwable e) {
                if (view != null){
                    view.onError(e);
                }
            }

            public void handleResult(UserIncome incomeData){
                if (view != null){
                    view.onIncomeLoaded(incomeData);
                }
            }
        };
        // type, pageSize and pageNumber are forwarded without local validation, unlike the form
        // presenters.
        RequestManager.getInstance(context).getUserIncomeList(type,pageSize,pageNumber,baseObserver);
    }

}
