/*
 * Shows the user's recommend codes in a paged list with pull-to-refresh and load-more. initEvents
 * creates the presenter and sends the first request for page 1, and replies come back through
 * showRecommendCode or showRecommendCodeError. The refreshing and loadingMore flags, set by
 * onRefresh and onLoadMoreRequested, tell a reply which kind of request it answers. A reply with
 * neither flag set is the first load, and that is where the adapter is built. page is the shared
 * cursor that both handlers move before they ask for data.
 */
package com.zenvenex.renfu.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.custom.MySwipeRefreshLayout;
import com.zenvenex.renfu.base.custom.WrapContentLinearLayoutManager;
import com.zenvenex.renfu.recommendcode.RecommendCodeContract;
import com.zenvenex.renfu.recommendcode.RecommendCodePresenter;
import com.zenvenex.renfu.ui.adapter.RecommendCodeAdapter;
import com.zenvenex.renfu.ui.module.RecommendCode;
import com.ralrotra.baselib.BaseActivity;

import java.util.ArrayList;

/**
 * 我的推荐码列表界面
 */

public class MyRecommendCodeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, RecommendCodeContract.RecommendCodeView {
    private MySwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private RecommendCodeAdapter adapter;
    /**
     * Set by the user's pull or scroll, and cleared when the matching reply arrives.
     */
    private boolean refreshing;
    private boolean loadingMore;

    private ArrayList<RecommendCode.RecommendCodeList> codes = new ArrayList<>();
    /**
     * One-based page number: reset to 1 on refresh, raised by one on each load-more, and lowered
     * again when a load-more fails.
     */
    private int page = 1;
    private final int pageSize = 10;
    private RecommendCodeContract presenter;

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_recommend_code_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        swipeLayout = (MySwipeRefreshLayout) findViewById(R.id.my_recommend_code_content_swipeLayout);
        recyclerView = (RecyclerView) findViewById(R.id.my_recommend_codecontent_rv_list);
    }

    @Override
    public void initEvents() {
        presenter = new RecommendCodePresenter(this, context);
        setupRefresh();
    }

    private void setupRefresh() {
        swipeLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        swipeLayout.setRefreshing(true);
        requestCodes();
    }

    private void setupAdapter() {
        adapter = new RecommendCodeAdapter(codes, activity);
        // The empty view reuses the no-gold layout: its upgrade button is hidden and child 1 is
        // taken as the message text.
        adapter.l(false);
        adapter.setOnLoadMoreListener(this);
        // Lets up to 100 spare rows of the first item's view type be kept for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(adapter.getItemViewType(0), 100);
        recyclerView.setAdapter(adapter);

        LinearLayout emptyLinear = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_no_gold, null);
        adapter.setEmptyView(emptyLinear);
        emptyLinear.findViewById(R.id.no_gold_upgrade_btn).setVisibility(View.GONE);
        TextView emptyTv = (TextView) emptyLinear.getChildAt(1);
        emptyTv.setText("您还没有推荐码");
    }

    private void requestCodes() {
        // Page size is passed first and page number second here.
        presenter.queryRecommendCode(String.valueOf(pageSize), String.valueOf(page));
    }

    @Override
    public void onWidgetClick(View v) {

    }

    @Override
    public void showRecommendCode(RecommendCode.RecommendCodeBean codeBean) {
        if (isPageDestroyed()) return;

        // codes then holds only the latest page, not the whole list.
        codes = codeBean.getResult_list_data();
        if (refreshing) {
            refreshing = false;
            swipeLayout.setRefreshing(false);
            adapter.setNewData(codes);
        } else if (loadingMore) {
            loadingMore = false;
            adapter.addData(codes);
            adapter.loadMoreComplete();
            // A short page means there is no more data: after 10 rows, a page of 4 is below 10 and
            // ends load-more, while a full page of 10 leaves it open.
            if (codes.size() < pageSize) {
                adapter.loadMoreEnd(false);
            }
        } else {
            // First load, with neither flag set: the adapter is built here with this page as its
            // data.
            swipeLayout.setRefreshing(false);
            setupAdapter();
        }
    }

    @Override
    public void showRecommendCodeError(Throwable e) {
        if (isPageDestroyed()) return;

        // Every failure clears the spinner and the flags and rebuilds the adapter, so the empty
        // view can show; a failed next page is asked for again.
        if (loadingMore) {
            page--;
        }
        refreshing = loadingMore = false;
        swipeLayout.setRefreshing(false);
        setupAdapter();
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        page = 1;
        requestCodes();
    }

    @Override
    public void onLoadMoreRequested() {
        loadingMore = true;
        page++;
        requestCodes();
    }
}
