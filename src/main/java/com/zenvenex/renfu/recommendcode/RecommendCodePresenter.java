/*
 * Requests RecommendCode data for a RecommendCodeView. queryRecommendCode passes an observer to
 * RequestManager.getMyRecommendCode, and the observer forwards RecommendCode.getData() to
 * showRecommendCode or the error to showRecommendCodeError. The view check in each callback only
 * matters for a presenter constructed with a null view.
 */
package com.zenvenex.renfu.recommendcode;

import android.content.Context;

import com.zenvenex.renfu.ui.module.RecommendCode;
import com.ralrotra.network.retrofit.BaseObserver;
import com.zenvenex.renfu.api.RequestManager;

public class RecommendCodePresenter implements RecommendCodeContract {
    private RecommendCodeView view;
    private Context context;

    /**
     * Both references are kept for the presenter's lifetime, and the Context is used on each call
     * to reach RequestManager.getInstance.
     */
    public RecommendCodePresenter(RecommendCodeView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void queryRecommendCode(String pageSize, String pageNumber) {

        BaseObserver<RecommendCode> baseObserver = new BaseObserver<RecommendCode>() {
            @Override
            public void onNext(RecommendCode recommendCode) {
                handleRecommendCode(recommendCode);
            }

            public void handleRecommendCode(RecommendCode recommendCode) {
                if (view != null) {
                    // The view receives the RecommendCodeBean from getData rather than the whole
                    // reply object.
                    view.showRecommendCode(recommendCode.getData());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showRecommendCodeError(e);
                }
            }
        };
        // pageSize and pageNumber go through unchanged. Every call starts a separate request with its own
        // observer.
        RequestManager.getInstance(context).getMyRecommendCode(pageSize, pageNumber, baseObserver);
    }


}
