/*
 * Shows a paged list of change records with pull-to-refresh and load-more. At startup the screen
 * shows the spinner and requests page 1. That first response, or its failure, builds the adapter.
 * Later responses are routed by the isRefreshing and isLoadingMore flags, which onRefresh and
 * onLoadMoreRequested set before asking the presenter for page pageIndex of pageSize rows. The
 * refresh and load-more branches call into the adapter that the first callback created.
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
import com.zenvenex.renfu.presenter.changerecord.ChangeRecordContract;
import com.zenvenex.renfu.presenter.changerecord.ChangeRecordPresenter;
import com.zenvenex.renfu.ui.adapter.ChangeRecordAdapter;
import com.zenvenex.renfu.ui.module.ChangeRecord;
import com.ralrotra.baselib.BaseActivity;

import java.util.ArrayList;

/**
 * 转化记录
 */
public class ChangeRecordActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, ChangeRecordContract.ChangeRecordView {

    private MySwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;

    private ChangeRecordAdapter adapter;

    /**
     * Holds only the most recent page: each response replaces this reference, and the adapter is
     * given the list that response arrived in.
     */
    private ArrayList<ChangeRecord.ChangeRecordBean> records = new ArrayList<>();

    /**
     * 1-based page number sent to the presenter; it is reset to 1 on refresh, raised before each
     * load-more, and lowered again if that load fails.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per page; a load-more page shorter than this marks the end of the list.
     */
    private final int pageSize = 10;

    /**
     * These two flags mark which request is in flight, so the shared callbacks know whether to
     * replace rows, append them, or build the adapter; both false means the initial request.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;

    private ChangeRecordContract presenter;


    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_record_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        swipeLayout = (MySwipeRefreshLayout) findViewById(R.id.change_record_content_swipeLayout);
        recyclerView = (RecyclerView) findViewById(R.id.change_record_content_rv_list);
    }

    @Override
    public void initEvents() {
        presenter = new ChangeRecordPresenter(this,context);
        // The presenter must exist before setupRefresh, because that sends the first request
        // through it.
        setupRefresh();
    }

    private void setupRefresh() {
        swipeLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // Shows the spinner by hand for the first load, since setRefreshing does not call
        // onRefresh; isRefreshing stays false, so the response takes the setup branch.
        swipeLayout.setRefreshing(true);
        requestRecords();
    }

    /**
     * 初始化适配器及空布局
     */
    private void setupAdapter() {
        // Built from the first page's list; after a failed first load that list is the initial
        // empty one, so the empty view appears.
        adapter = new ChangeRecordAdapter(records, activity);
        adapter.l(false);
        adapter.setOnLoadMoreListener(this);
        // Lets the pool keep up to 100 recycled views of the first row's type.
        recyclerView.getRecycledViewPool()
                    .setMaxRecycledViews(adapter.getItemViewType(0), 100);
        recyclerView.setAdapter(adapter);
        // The empty layout's upgrade button is hidden and its second child is cast to TextView for
        // the message, so that layout must keep a TextView at index 1.
        LinearLayout emptyView = (LinearLayout) LayoutInflater.from(context)
                                                              .inflate(R.layout.view_no_gold, null);
        adapter.setEmptyView(emptyView);
        emptyView.findViewById(R.id.no_gold_upgrade_btn)
                 .setVisibility(View.GONE);
        ((TextView) emptyView.getChildAt(1)).setText("您还没有转换记录");
    }

    /**
     * 请求转换记录的数据
     */
    private void requestRecords() {
        // Both numbers go to the presenter as strings; for example, page 3 with size 10 is sent as
        // "10" and "3".
        presenter.loadChangeRecords(String.valueOf(pageSize),String.valueOf(pageIndex));
    }


    @Override
    public void onWidgetClick(View view) {

    }


    @Override
    public void onChangeRecordsLoaded(ArrayList<ChangeRecord.ChangeRecordBean> records) {
        if (!isPageDestroyed()){
            this.records = records;
            if (isRefreshing) {
                isRefreshing = false;
                swipeLayout.setRefreshing(false);
                // On refresh the new first page replaces every row in the adapter.
                adapter.setNewData(ChangeRecordActivity.this.records);
            } else if (isLoadingMore) {
                isLoadingMore = false;
                adapter.addData(ChangeRecordActivity.this.records);
                adapter.loadMoreComplete();
                // Example: with pageSize 10, a page of 7 rows ends load-more; a full page of 10
                // leaves it on, and if the next request returns 0 rows, that ends it.
                if (ChangeRecordActivity.this.records.size() < pageSize) {
                    adapter.loadMoreEnd(false);
                }
            } else {
                swipeLayout.setRefreshing(false);
                // First load: the adapter is created here, after the spinner is stopped.
                setupAdapter();
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (!isPageDestroyed()){
            if (isRefreshing) {
                isRefreshing = false;
                swipeLayout.setRefreshing(false);
            } else if (isLoadingMore) {
                isLoadingMore = false;
                // The failed page is asked for again on retry.
                pageIndex--;
                // Example: loading page 3 fails, pageIndex drops from 3 to 2, and the next
                // onLoadMoreRequested raises it to 3 again.
                adapter.loadMoreFail();
            } else {
                swipeLayout.setRefreshing(false);
                // A failed first load still builds the adapter over the empty list, so the empty
                // view and the load-more listener are in place.
                setupAdapter();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh starts over at page 1; the response replaces all rows through setNewData.
        isRefreshing = true;
        pageIndex = 1;
        requestRecords();
    }

    @Override
    public void onLoadMoreRequested() {
        isLoadingMore = true;
        // Raised before the request so that requestRecords asks for the next page, e.g. page 2
        // after page 1.
        pageIndex++;
        requestRecords();
    }
}
