/*
 * Drives the bounty screen. Each of the four calls builds a one-off BaseObserver and hands it to a
 * RequestManager method, and the observer reports back to the BountyView given at construction.
 * The list query passes the reply's list to showBountyList. Submit, cancel and confirm ignore the
 * BaseData body and treat any reply as success, so each calls its own on...Success method, while
 * errors go to the matching show...Error method. The presenter holds no state beyond the view and
 * Context, so calls may come in any order and their replies are independent.
 */
package com.zenvenex.renfu.bounty;

import android.content.Context;

import com.zenvenex.renfu.base.BaseData;
import com.zenvenex.renfu.ui.module.MyBounty;
import com.ralrotra.network.retrofit.BaseObserver;
import com.zenvenex.renfu.api.RequestManager;

public class BountyPresenter implements BountyContract {
    /**
     * Set once in the constructor and never reassigned here, so the null checks in every callback
     * only matter when the presenter was built with a null view.
     */
    private BountyView view;
    /**
     * Used only to reach RequestManager.getInstance for each request.
     */
    private Context context;

    public BountyPresenter(BountyView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void queryBountyList(String pageNumber, String pageSize) {

        BaseObserver<MyBounty> baseObserver = new BaseObserver<MyBounty>() {
            @Override
            public void onNext(MyBounty myBounty) {
                handleBounty(myBounty);
            }

            public void handleBounty(MyBounty myBounty) {
                if (view != null) {
                    view.showBountyList(myBounty.getList());
                }

            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showListError(e);
                }
            }
        };

        // pageNumber and pageSize are forwarded unchanged. No null or empty check happens here.
        RequestManager.getInstance(context).getMyBounty(pageNumber, pageSize, baseObserver);
    }

    @Override
    public void submitBounty(String bountyId) {
        BaseObserver<BaseData> baseObserver = new BaseObserver<BaseData>() {
            @Override
            public void onNext(BaseData baseData) {
                handleResult(baseData);
            }

            public void handleResult(BaseData baseData) {
                if (view != null) {
                    view.onSubmitSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showSubmitError(e);
                }
            }
        };

        // Claiming a bounty goes through createTicketInformation with the id passed unchanged.
        RequestManager.getInstance(context).createTicketInformation(bountyId, baseObserver);
    }

    @Override
    public void cancelBounty(String bountyId) {
        BaseObserver<BaseData> baseObserver = new BaseObserver<BaseData>() {
            @Override
            public void onNext(BaseData baseData) {
                handleResult(baseData);
            }

            public void handleResult(BaseData baseData) {
                if (view != null) {
                    view.onCancelSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showCancelError(e);
                }
            }
        };

        // Cancelling goes through addBonusCash with the id unchanged, and a reply with any content
        // leads to onCancelSuccess.
        RequestManager.getInstance(context).addBonusCash(bountyId, baseObserver);
    }

    @Override
    public void confirmBounty(String bountyId) {
        BaseObserver<BaseData> baseObserver = new BaseObserver<BaseData>() {
            @Override
            public void onNext(BaseData baseData) {
                handleResult(baseData);
            }

            public void handleResult(BaseData baseData) {
                if (view != null) {
                    view.onConfirmSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showConfirmError(e);
                }
            }
        };

        // Confirming goes through addIntegralExchange. Any reply leads to onConfirmSuccess, and
        // any error leads to showConfirmError.
        RequestManager.getInstance(context).addIntegralExchange(bountyId, baseObserver);
    }
}
