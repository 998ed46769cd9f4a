/*
 * Fetches StockRight data for a StockRightView. queryStockRight gives
 * RequestManager.getStockRightList an observer that hands the StockRight reply to showStockRight,
 * or the error to showStockRightError. Nothing is unwrapped on the way, so the view gets the reply
 * object itself.
 */
package com.zenvenex.renfu.stockright;

import android.content.Context;

import com.zenvenex.renfu.ui.module.StockRight;
import com.ralrotra.network.retrofit.BaseObserver;
import com.zenvenex.renfu.api.RequestManager;

public class StockRightPresenter implements StockRightContract {
    /**
     * Set once in the constructor. A null view makes both callbacks do nothing, so replies and
     * errors are dropped.
     */
    private StockRightView view;
    private Context context;

    public StockRightPresenter(StockRightView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void queryStockRight(String pageSize, String pageNumber) {
        BaseObserver<StockRight> baseObserver = new BaseObserver<StockRight>() {
            @Override
            public void onNext(StockRight stockRight) {
                handleStockRight(stockRight);
            }

            public void handleStockRight(StockRight stockRight) {
                if (view != null) {
                    view.showStockRight(stockRight);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showStockRightError(e);
                }
            }
        };

        // pageSize and pageNumber are forwarded unchanged to getStockRightList. Each call starts its own
        // request, so replies are never merged.
        RequestManager.getInstance(context).getStockRightList(pageSize, pageNumber, baseObserver);
    }
}
