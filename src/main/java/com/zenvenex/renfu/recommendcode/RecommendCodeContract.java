package com.zenvenex.renfu.recommendcode;

import com.zenvenex.renfu.ui.module.RecommendCode;

/**
 * Description: 推荐码
 */
public interface RecommendCodeContract {
    interface RecommendCodeView{
        /**
         * 展示推荐码信息
         * @param data
         */
        void showRecommendCode(RecommendCode.RecommendCodeBean data);

        /**
         * Error counterpart of showRecommendCode, fed from the observer's onError with the
         * Throwable unchanged.
         */
        void showRecommendCodeError(Throwable e);
    }

    /**
     * 查询推荐码
     * @param pageSize
     * @param pageNumber
     */
    void queryRecommendCode(String pageSize, String pageNumber);
}
