package com.zenvenex.renfu.stockright;

import com.zenvenex.renfu.ui.module.StockRight;

/**
 * Description: 股权
 */
public interface StockRightContract {
    /**
     * showStockRight gets the full StockRight reply. showStockRightError gets the Throwable from
     * the same request's onError.
     */
    interface StockRightView{
        /**
         * 显示股权
         * @param stockRight
         */
        void showStockRight(StockRight stockRight);

        /**
         * 获取股权错误
         * @param e
         */
        void showStockRightError(Throwable e);
    }

    /**
     * 查询股权
     * @param pageSize
     * @param pageNumber
     */
    void queryStockRight(String pageSize, String pageNumber);
}
