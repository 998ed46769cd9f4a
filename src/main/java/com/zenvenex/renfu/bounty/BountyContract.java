package com.zenvenex.renfu.bounty;

import com.zenvenex.renfu.ui.module.MyBounty;

import java.util.ArrayList;

/**
 * Description: 悬赏令
 */
public interface BountyContract {
    /**
     * Callbacks for BountyPresenter. Each action has its own success and error method, so a failed
     * cancel never reaches showSubmitError.
     */
    interface BountyView {
        /**
         * 展示悬赏令列表
         *
         * @param bountyList
         */
        void showBountyList(ArrayList<MyBounty.MyBountyBean> bountyList);

        /**
         * 列表请求错误
         * @param e
         */
        void showListError(Throwable e);

        /**
         * 领取悬赏令失败
         * @param e
         */
        void showSubmitError(Throwable e);

        /**
         * 领取悬赏令成功
         */
        void onSubmitSuccess();

        /**
         * 取消悬赏令失败
         * @param e
         */
        void showCancelError(Throwable e);

        /**
         * 取消悬赏令成功
         */
        void onCancelSuccess();

        /**
         * 确认完成失败
         * @param e
         */
        void showConfirmError(Throwable e);

        /**
         * 确认完成成功: called once confirmBounty's request reaches onNext. No reply data is passed
         * along.
         */
        void onConfirmSuccess();
    }

    /**
     * 查询悬赏令列表
     *  @param pageNumber
     * @param pageSize
     */
    void queryBountyList(String pageNumber, String pageSize);

    /**
     * 领取悬赏
     *
     * @param id
     */
    void submitBounty(String id);

    /**
     * 取消悬赏
     *
     * @param id
     */
    void cancelBounty(String id);

    /**
     * 确认悬赏
     *
     * @param id
     */
    void confirmBounty(String id);
}
