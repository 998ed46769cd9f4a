/*
 * Loads one page of change records and forwards the result to the view. Page size and number go as
 * strings straight to RequestManager.getChangeRecords. The observer unwraps the response's list
 * via getData before calling onChangeRecordsLoaded, and it sends any request error to onError.
 */
package com.zenvenex.renfu.presenter.changerecord;

import android.content.Context;

import com.zenvenex.renfu.api.RequestManager;
import com.zenvenex.renfu.ui.module.ChangeRecord;
import com.ralrotra.network.retrofit.BaseObserver;

public class ChangeRecordPresenter implements ChangeRecordContract {

    private ChangeRecordView view;

    private Context context;

    public ChangeRecordPresenter(ChangeRecordView view, Context context){
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadChangeRecords(String pageSize, String pageNumber) {
        BaseObserver baseObserver = new BaseObserver() {

            @Override
            public void onNext(Object value) {
                handleResult((ChangeRecord) value);
            }

            @Override
            public void onError(Throwable e) {
                if (view != null){
                    view.onError(e);
                }
            }

            // Only the inner list reaches the view; the other fields of the ChangeRecord response
            // are dropped.
            public void handleResult(ChangeRecord record){
                if (view != null){
                    view.onChangeRecordsLoaded(record.getData());
                }
            }
        };
        RequestManager.getInstance(context).getChangeRecords(pageSize,pageNumber,baseObserver);
    }
}
