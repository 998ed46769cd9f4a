/*
 * Shows a paged list of treatment coupon records, filtered by one of three status codes chosen
 * with a radio group. Each load goes through TherapeuticPresenter, which answers on
 * showTherapeutics or showTherapeuticError. The refreshing and loadingMore flags decide whether
 * the answer replaces the list or appends a page. When neither flag is set, the answer builds a
 * fresh adapter instead. The first load, a tab switch and a return to the page set neither flag,
 * so they rebuild the adapter, and that is how a new status and empty-view hint take effect.
 * pageNumber is shared by every load and is reset to 1 before each first-page request.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.custom.MySwipeRefreshLayout;
import com.zenvenex.renfu.base.custom.WrapContentLinearLayoutManager;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.zenvenex.renfu.therapeutic.TherapeuticContract;
import com.zenvenex.renfu.therapeutic.TherapeuticPresenter;
import com.zenvenex.renfu.ui.adapter.TherapeuticAdapter;
import com.zenvenex.renfu.ui.module.Therapeutic;
import com.ralrotra.baselib.BaseActivity;

import java.util.ArrayList;

/**
 * 治疗记录页面
 */
public class RecordsActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,TherapeuticContract.TherapeuticView {

    private TherapeuticContract presenter;
    private MySwipeRefreshLayout swipeLayout;
    private RecyclerView recordsList;
    /**
     * Set by onRefresh and onLoadMoreRequested and cleared by the next response or error. They
     * route that callback to the replace or append branch.
     */
    private boolean refreshing, loadingMore;
    private TextView buyCouponsTv;
    private RadioGroup radioGroup;
    private TherapeuticAdapter adapter;
    /**
     * Text shown in the empty view. It is only read when setupAdapter builds a new adapter, so
     * each tab sets it before requesting.
     */
    private String emptyHint = "对不起，您还没有可使用的治疗券";
    /**
     * Status code sent with every query and handed to the adapter. The radio handler sets it to
     * "1", "2" or "3".
     */
    private String recordStatus = "1";
    /**
     * 1-based page sent with each query. Load-more increments it, and refresh, tab switch and
     * restart reset it to 1.
     */
    private int pageNumber = 1;
    private final int pageSize = 10;
    /**
     * Holds only the rows of the latest response. Each response replaces it rather than appending
     * to it.
     */
    private ArrayList<Therapeutic.TherapeuticBean> records = new ArrayList<>();

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_records_layout;
    }

    @Override
    public void initViews(Bundle bundle, View view) {
        buyCouponsTv = ((TextView) findViewById(R.id.records_buy_coupons_tv));
        radioGroup = ((RadioGroup) findViewById(R.id.records_radio_group));
        swipeLayout = ((MySwipeRefreshLayout) findViewById(R.id.records_content_swipeLayout));
        recordsList = ((RecyclerView) findViewById(R.id.records_content_rv_list));
    }

    @Override
    public void initEvents() {
        presenter = new TherapeuticPresenter(this, context);
        setupRefresh();
        initRadioGroup();
        setClickListeners(buyCouponsTv);
    }

    private void setupRefresh() {
        swipeLayout.setOnRefreshListener(this);
        recordsList.setLayoutManager(new WrapContentLinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        // The spinner is shown by hand because no swipe started this first load. The else branch
        // of showTherapeutics turns it off.
        swipeLayout.setRefreshing(true);
        loadRecords(recordStatus);
    }

    private void loadRecords(String status) {
        // Arguments go as status, page number, page size. For example, the first page of status
        // "2" is requested as ("2", "1", "10").
        presenter.queryTherapeutics(status, String.valueOf(pageNumber),
                String.valueOf(pageSize));
    }

    private void setupAdapter() {
        adapter = new TherapeuticAdapter(records, this);
        // The status is set on the adapter class rather than on the instance, before the instance
        // is attached below.
        TherapeuticAdapter.setCurrentStatus(recordStatus);
        adapter.l(false);
        adapter.setOnLoadMoreListener(this);
        // Lets the recycled pool keep up to 100 views of the type at position 0.
        recordsList.getRecycledViewPool().setMaxRecycledViews(adapter.getItemViewType(0), 100);
        recordsList.setAdapter(adapter);

        // Child 1 of the inflated layout takes the hint text and child 2 is hidden, so the
        // layout's child order must stay as it is.
        @SuppressLint("InflateParams") LinearLayout noGoldLayout = (LinearLayout)
                LayoutInflater.from(context).inflate(R.layout.view_no_gold, null);
        ((TextView) noGoldLayout.getChildAt(1)).setText(emptyHint);
        noGoldLayout.getChildAt(2).setVisibility(View.GONE);
        adapter.setEmptyView(noGoldLayout);
    }

    private void initRadioGroup() {
        radioGroup.check(R.id.records_wait_radio);
        // Each tab shows the spinner, goes back to page 1 and requests with its own status without
        // setting refreshing. The response therefore rebuilds the adapter with the new hint and
        // status.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.records_wait_radio:
                    emptyHint = "对不起，您还没有可使用的治疗券";
                    swipeLayout.setRefreshing(true);
                    pageNumber = 1;
                    recordStatus = "1";
                    loadRecords(recordStatus);
                    break;
                case R.id.records_used_radio:
                    emptyHint = "您还没有已使用的治疗券";
                    swipeLayout.setRefreshing(true);
                    pageNumber = 1;
                    recordStatus = "2";
                    loadRecords(recordStatus);
                    break;
                case R.id.records_be_overdue_radio:
                    emptyHint = "恭喜您，还没有过期的治疗券";
                    swipeLayout.setRefreshing(true);
                    pageNumber = 1;
                    recordStatus = "3";
                    loadRecords(recordStatus);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.records_buy_coupons_tv:
                CommonUtils.startActivity(activity, BuyCouponsActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads page 1 of the current tab whenever the page comes back to the front, for example
        // after the purchase page opened by buyCouponsTv. The flags stay unset, so a new adapter
        // is built.
        pageNumber = 1;
        swipeLayout.setRefreshing(true);
        loadRecords(recordStatus);
    }

    @Override
    public void onRefresh() {
        // refreshing makes the response replace the adapter's data rather than rebuild the
        // adapter.
        refreshing = true;
        pageNumber = 1;
        loadRecords(recordStatus);
    }

    @Override
    public void onLoadMoreRequested() {
        loadingMore = true;
        // Moves to the next page before the request is made. showTherapeuticError steps it back if
        // that page fails.
        pageNumber++;
        loadRecords(recordStatus);
    }

    @Override
    public void showTherapeutics(ArrayList<Therapeutic.TherapeuticBean> records) {
        if (!this.isPageDestroyed()) {
            this.records = records;
            // Refresh replaces the data and load-more appends to it. Anything else builds a new
            // adapter around the rows.
            if (refreshing) {
                refreshing = false;
                swipeLayout.setRefreshing(false);
                adapter.setNewData(RecordsActivity.this.records);
            } else if (loadingMore) {
                loadingMore = false;
                adapter.addData(RecordsActivity.this.records);
                adapter.loadMoreComplete();
                // A short page ends paging. With pageSize 10, a response of 7 rows marks the end,
                // while exactly 10 rows allows another request.
                if (RecordsActivity.this.records.size() < pageSize)
                    adapter.loadMoreEnd(false);
            } else {
                swipeLayout.setRefreshing(false);
                setupAdapter();
            }
        }
    }

    @Override
    public void showTherapeuticError(Throwable e) {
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
                // With neither flag set, the adapter is still built around the rows held from
                // before, so the list or its empty view replaces the spinner.
                swipeLayout.setRefreshing(false);
                setupAdapter();
            }
        }
    }
}
