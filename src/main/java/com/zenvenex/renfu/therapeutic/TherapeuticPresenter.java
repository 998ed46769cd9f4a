/*
 * Loads Therapeutic entries for a TherapeuticView using a status string and paging values.
 * queryTherapeutics passes status, pageNumber and pageSize, together with an observer, to
 * RequestManager.getTherapeuticList. On a reply the observer hands Therapeutic.getList() to
 * showTherapeutics, and on failure it passes the error to showTherapeuticError.
 */
package com.zenvenex.renfu.therapeutic;

import android.content.Context;

import com.zenvenex.renfu.ui.module.Therapeutic;
import com.ralrotra.network.retrofit.BaseObserver;
import com.zenvenex.renfu.api.RequestManager;

public class TherapeuticPresenter implements TherapeuticContract {
    /**
     * Null only if the constructor was given null, in which case replies and errors are dropped.
     */
    private TherapeuticView view;
    private Context context;

    public TherapeuticPresenter(TherapeuticView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void queryTherapeutics(String status, String pageNumber, String pageSize) {
        BaseObserver<Therapeutic> baseObserver = new BaseObserver<Therapeutic>() {
            @Override
            public void onNext(Therapeutic therapeutic) {
                handleTherapeutic(therapeutic);
            }

            public void handleTherapeutic(Therapeutic therapeutic) {
                if (view != null) {
                    // Only the list from getList is shown, so the other fields of the Therapeutic
                    // reply never reach the view.
                    view.showTherapeutics(therapeutic.getList());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showTherapeuticError(e);
                }
            }
        };

        // pageSize is passed through as given, alongside status and pageNumber, with no parsing or
        // range check here.
        RequestManager.getInstance(context).getTherapeuticList(status, pageNumber, pageSize, baseObserver);
    }
}
