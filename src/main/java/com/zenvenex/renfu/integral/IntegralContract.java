package com.zenvenex.renfu.integral;

import com.zenvenex.renfu.ui.module.Integral;

/**
 * Description: 积分
 */
public interface IntegralContract {

    /**
     * Receives the whole Integral reply on success, or the Throwable passed to the observer's
     * onError.
     */
    interface IntegralView {
        /**
         * 显示积分
         *
         * @param integral
         */
        void showIntegral(Integral integral);

        /**
         * 显示积分错误信息
         *
         * @param e
         */
        void showIntegralError(Throwable e);
    }

    /**
     * 查询积分
     *
     * @param pageSize 每页条数
     * @param pageNumber 页码
     */
    void queryIntegral(String pageSize, String pageNumber);
}
