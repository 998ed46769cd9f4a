/*
 * Shows a paged list of stock right records, with remainingTv filled from the first page of each
 * load. StockRightPresenter answers each query on showStockRight or showStockRightError. The
 * refreshing and loadingMore flags, set by the swipe and load-more callbacks, decide whether a
 * page replaces the list or is appended. With neither flag set, a page causes a new adapter to be
 * built. pageNumber is shared by all loads: load-more increments it, refresh resets it to 1, and a
 * failed load-more steps it back.
 */
package com.zenvenex.renfu.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.custom.MySwipeRefreshLayout;
import com.zenvenex.renfu.base.custom.WrapContentLinearLayoutManager;
import com.zenvenex.renfu.stockright.StockRightContract;
import com.zenvenex.renfu.stockright.StockRightPresenter;
import com.zenvenex.renfu.ui.adapter.StockRightAdapter;
import com.zenvenex.renfu.ui.module.StockRight;
import com.ralrotra.baselib.BaseActivity;

import java.util.ArrayList;

public class StockRightActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, StockRightContract.StockRightView {

    private MySwipeRefreshLayout swipeLayout;
    private TextView remainingTv;
    private RecyclerView recyclerView;
    private StockRightContract presenter;
    /**
     * Each flag is true from the gesture that sets it until the matching response or error clears
     * it.
     */
    private boolean refreshing, loadingMore;
    private int pageNumber = 1;
    private final int pageSize = 10;
    private StockRightAdapter adapter;
    /**
     * Holds only the rows of the latest response. Each page replaces it rather than extending it.
     */
    private ArrayList<StockRight.StockRightBean> stockList = new ArrayList<>();

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_stock_right_layout;
    }

    @Override
    public void initViews(Bundle bundle, View view) {
        remainingTv = ((TextView) findViewById(R.id.stock_right_shengyu_tv));
        swipeLayout = ((MySwipeRefreshLayout) findViewById(R.id.stock_right_content_swipeLayout));
        recyclerView = ((RecyclerView) findViewById(R.id.stock_right_content_rv_list));
    }

    @Override
    public void initEvents() {
        presenter = new StockRightPresenter(this, context);
        setupRefresh();
    }

    private void setupRefresh() {
        swipeLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        // This first load turns on the spinner itself because no swipe triggered it. It leaves
        // both flags false, so its response builds the adapter.
        swipeLayout.setRefreshing(true);
        loadStockRight();
    }

    private void loadStockRight() {
        // Page size goes first and page number second. For example, the third page is requested as
        // ("10", "3").
        presenter.queryStockRight(String.valueOf(pageSize), String.valueOf(pageNumber));
    }

    private void setupAdapter() {
        adapter = new StockRightAdapter(stockList, activity);
        adapter.l(false);
        adapter.setOnLoadMoreListener(this);
        // Keeps up to 100 recycled views of the position-0 view type.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(adapter.getItemViewType(0), 100);
        recyclerView.setAdapter(adapter);
        @SuppressLint("InflateParams") LinearLayout noGoldLayout = (LinearLayout)
                LayoutInflater.from(context).inflate(R.layout.view_no_gold, null);
        adapter.setEmptyView(noGoldLayout);
        // The upgrade button of the shared empty layout is hidden and child 1 gets this page's
        // message, so that layout's child order matters.
        noGoldLayout.findViewById(R.id.no_gold_upgrade_btn).setVisibility(View.GONE);
        ((TextView) noGoldLayout.getChildAt(1)).setText("您还没有股权收益");
    }

    @Override
    public void onWidgetClick(View v) {

    }

    @Override
    public void showStockRight(StockRight stockRight) {
        if (!this.isPageDestroyed()) {
            stockList = stockRight.getData();
            // Only a first-page response updates remainingTv, so pages 2, 3 and later leave that
            // text as it was.
            if (pageNumber == 1)
                remainingTv.setText(stockRight.getCurrent_show());
            if (refreshing) {
                refreshing = false;
                swipeLayout.setRefreshing(false);
                adapter.setNewData(stockList);
            } else if (loadingMore) {
                loadingMore = false;
                adapter.addData(StockRightActivity.this.stockList);
                adapter.loadMoreComplete();
                // With pageSize 10, a page of 4 entries stops further load-more requests, while a
                // full page of 10 allows another.
                if (StockRightActivity.this.stockList.size() < pageSize)
                    adapter.loadMoreEnd(false);
            } else {
                swipeLayout.setRefreshing(false);
                setupAdapter();
            }
        }
    }

    @Override
    public void showStockRightError(Throwable e) {
        if (!this.isPageDestroyed()) {
            if (refreshing) {
                refreshing = false;
                swipeLayout.setRefreshing(false);
            } else if (loadingMore) {
                loadingMore = false;
                // The failed page is asked for again on retry.
                pageNumber--;
                adapter.loadMoreFail();
            } else {
                // A failure on the first load still builds the adapter with whatever stockList
                // holds, which is empty at first, so its empty view replaces the spinner.
                swipeLayout.setRefreshing(false);
                setupAdapter();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Marks the response as a replacement of the adapter's data. setupAdapter must already
        // have run so that the adapter exists.
        refreshing = true;
        pageNumber = 1;
        loadStockRight();
    }

    @Override
    public void onLoadMoreRequested() {
        loadingMore = true;
        // Asks for the next page. For example, after pages 1 and 2 have loaded, pageNumber becomes
        // 3.
        pageNumber++;
        loadStockRight();
    }
}
