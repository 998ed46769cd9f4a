/*
 * Shows the points balance and a paged list of points records, with pull-to-refresh and load-more.
 * Each request goes through queryIntegral with page size and index, and showIntegral or
 * showIntegralError applies the answer. The isRefreshing and isLoadingMore flags choose how:
 * refresh replaces the data, load-more appends, and neither builds the adapter. The balance is
 * redrawn only for page 1.
 */
package com.zenvenex.renfu.ui.activity;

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
import com.zenvenex.renfu.integral.IntegralContract;
import com.zenvenex.renfu.integral.IntegralPresenter;
import com.zenvenex.renfu.ui.adapter.MyIntegralAdapter;
import com.zenvenex.renfu.ui.module.Integral;
import com.ralrotra.baselib.BaseActivity;

import java.util.ArrayList;

/**
 * 我的积分
 */
public class MyIntegralActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, IntegralContract.IntegralView {
    private MySwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private TextView balanceTextView;

    /**
     * Pages are numbered from 1. The index is reset by refresh, raised by load-more, and lowered
     * after a failed load-more.
     */
    private int pageIndex = 1;
    private final int pageSize = 10;

    private boolean isRefreshing;
    private boolean isLoadingMore;

    private MyIntegralAdapter adapter;
    private IntegralContract presenter;

    /**
     * Starts empty and is replaced by each successful response's rows.
     */
    private ArrayList<Integral.IntegralBean> integralList = new ArrayList<>();

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        this.balanceTextView = (TextView) findViewById(R.id.integral_shengyu_tv);
        this.swipeLayout = (MySwipeRefreshLayout) findViewById(R.id.integral_content_swipeLayout);
        this.recyclerView = (RecyclerView) findViewById(R.id.integral_content_rv_list);
    }

    @Override
    public void initEvents() {
        presenter = new IntegralPresenter(this, context);
        setupRefresh();
    }

    private void setupRefresh() {
        swipeLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The spinner is shown here because loadIntegral does not show it itself.
        swipeLayout.setRefreshing(true);
        loadIntegral();
    }

    /**
     * The empty view's upgrade button is found by id and hidden, and child 1 of the layout is
     * taken as the message text.
     */
    private void setupAdapter() {
        adapter = new MyIntegralAdapter(integralList, activity);
        adapter.l(false);
        adapter.setOnLoadMoreListener(this);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(adapter.getItemViewType(0), 100);
        recyclerView.setAdapter(adapter);
        LinearLayout noGoldLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_no_gold, null);
        adapter.setEmptyView(noGoldLayout);
        View upgradeButton = noGoldLayout.findViewById(R.id.no_gold_upgrade_btn);
        upgradeButton.setVisibility(View.GONE);
        TextView msgTextView = (TextView) noGoldLayout.getChildAt(1);
        msgTextView.setText("您还没有积分记录");
    }

    @Override
    public void onWidgetClick(View view) {

    }

    private void loadIntegral() {
        presenter.queryIntegral(String.valueOf(pageSize), String.valueOf(pageIndex));
    }

    @Override
    public void showIntegral(Integral integral) {
        if (!isPageDestroyed()) {
            integralList = integral.getData();
            // The balance is only drawn from the first page's response.
            if (pageIndex == 1) {
                balanceTextView.setText(integral.getCurrent_integral());
            }
            if (isRefreshing) {
                isRefreshing = false;
                swipeLayout.setRefreshing(false);
                adapter.setNewData(integralList);
            } else if (isLoadingMore) {
                isLoadingMore = false;
                adapter.addData(integralList);
                adapter.loadMoreComplete();
                // With 7 rows (fewer than 10) load-more stops. With exactly 10 rows another page
                // is requested.
                if (integralList.size() < pageSize) {
                    adapter.loadMoreEnd(false);
                }
            } else {
                // The first successful load builds the adapter. Refresh and load-more need it to
                // exist already.
                swipeLayout.setRefreshing(false);
                setupAdapter();
            }
        }
    }

    @Override
    public void showIntegralError(Throwable throwable) {
        if (!isPageDestroyed()) {
            if (isRefreshing) {
                isRefreshing = false;
                swipeLayout.setRefreshing(false);
            } else if (isLoadingMore) {
                isLoadingMore = false;
                // The failed page is asked for again on retry.
                pageIndex--;
                adapter.loadMoreFail();
            } else {
                // A failed first load still builds the adapter around the initial empty list, so
                // the empty view appears.
                swipeLayout.setRefreshing(false);
                setupAdapter();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1. The response replaces the adapter's data.
        isRefreshing = true;
        pageIndex = 1;
        loadIntegral();
    }

    @Override
    public void onLoadMoreRequested() {
        isLoadingMore = true;
        // Raised before the request. A failure lowers it again so the same page is asked for on
        // retry.
        pageIndex++;
        loadIntegral();
    }
}
