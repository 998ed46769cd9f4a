/*
 * Shows commission totals and a paged list of either settlement records (type "0") or allowance
 * records (type "1"), with pull-to-refresh and load-more. Every request goes through loadIncome
 * with the current type, page size and page index, and onIncomeLoaded or onError applies the
 * answer. The isRefreshing and isLoadingMore flags choose how: a refresh replaces the adapter's
 * data, a load-more appends to it, and neither flag builds a fresh adapter for the current type.
 * Totals are redrawn only for page 1, and the unsettled amount they contain is handed to the
 * withdraw screen.
 */
package com.zenvenex.renfu.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.custom.MySwipeRefreshLayout;
import com.zenvenex.renfu.base.custom.WrapContentLinearLayoutManager;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.zenvenex.renfu.presenter.income.IncomeContract;
import com.zenvenex.renfu.presenter.income.IncomePresenter;
import com.zenvenex.renfu.ui.adapter.CommissionDetailAdapter;
import com.zenvenex.renfu.ui.adapter.SettlementDetailAdapter;
import com.zenvenex.renfu.ui.module.UserIncome;
import com.ralrotra.baselib.BaseActivity;

import java.util.List;

/**
 * 我的佣金
 */
public class MyCommissionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, IncomeContract.IncomeView {
    private MySwipeRefreshLayout swipeLayout;
    private TextView totalTextView;
    private TextView sameMonthTextView;
    private TextView unsettledTextView;
    private TextView settledTextView;
    private View commissionLine;
    private View settlementLine;
    private LinearLayout commissionLayout;
    private LinearLayout settlementLayout;
    private LinearLayout settlementTitleLayout;
    private TextView commissionTextView;
    private TextView settlementTextView;
    private TextView tixianButton;

    private RecyclerView recyclerView;

    private IncomeContract presenter;

    /**
     * Each holds only the rows of the latest response for its type and is replaced on every load.
     */
    private List<UserIncome.Extraction> extractionList;
    private List<UserIncome.Record> recordList;

    private String currentType = "0";//0是结算，1 是佣金

    /**
     * Pages are numbered from 1. The index is reset to 1 on refresh or type switch, raised for
     * load-more, and lowered again when a load-more fails.
     */
    private int pageIndex = 1;
    private final int pageSize = 10;

    /**
     * At most one of these is set during a request. Neither set means a first load or a type
     * switch.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;

    private SettlementDetailAdapter extractionAdapter;
    private CommissionDetailAdapter recordAdapter;

    /**
     * Stays "0" until page 1 totals arrive, then holds the unsettled amount.
     */
    private String canWithdrawMoney = "0";

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_commission_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        this.tixianButton = (TextView) findViewById(R.id.commission_settlement_tixain_btn);
        this.swipeLayout = (MySwipeRefreshLayout) findViewById(R.id.commission_settlement_swipe_layout);
        this.totalTextView = (TextView) findViewById(R.id.commission_settlement_total_tv);
        this.sameMonthTextView = (TextView) findViewById(R.id.commission_settlement_same_tv);
        this.unsettledTextView = (TextView) findViewById(R.id.commission_settlement_no_tv);
        this.settledTextView = (TextView) findViewById(R.id.commission_settlement_yes_tv);
        this.settlementLayout = (LinearLayout) findViewById(R.id.commission_settlement_ll);
        this.settlementTextView = (TextView) findViewById(R.id.commission_settlement_tv);
        this.settlementLine = findViewById(R.id.commission_settlement_line);
        this.commissionLayout = (LinearLayout) findViewById(R.id.commission_commission_ll);
        this.commissionTextView = (TextView) findViewById(R.id.commission_commission_tv);
        this.commissionLine = findViewById(R.id.commission_commission_line);
        this.settlementTitleLayout = (LinearLayout) findViewById(R.id.commission_settlement_title_ll);
        this.recyclerView = (RecyclerView) findViewById(R.id.commission_settlement_rv);
    }

    /**
     * Builds a new adapter only for the current type, from the latest rows. The empty view is
     * inflated from a shared layout: child 1 is taken as the message text and child 2 as a button
     * to hide, so the layout's child order must stay as it is. The recycled pool keeps up to 100
     * views of the type at position 0.
     */
    private void setupAdapter() {
        if (currentType.equals("0")) {
            extractionAdapter = new SettlementDetailAdapter(extractionList, activity);
            extractionAdapter.l(false);
            extractionAdapter.setOnLoadMoreListener(this);
            recyclerView.getRecycledViewPool().setMaxRecycledViews(extractionAdapter.getItemViewType(0), 100);
            recyclerView.setAdapter(extractionAdapter);
            LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_no_gold, null);
            TextView noMessageText = (TextView) contentView.getChildAt(1);
            noMessageText.setText("暂无结算明细");
            Button upgradeButton = (Button) contentView.getChildAt(2);
            upgradeButton.setVisibility(View.GONE);
            extractionAdapter.setEmptyView(contentView);
        } else if (currentType.equals("1")) {
            recordAdapter = new CommissionDetailAdapter(recordList, activity);
            recordAdapter.l(false);
            recordAdapter.setOnLoadMoreListener(this);
            recyclerView.getRecycledViewPool().setMaxRecycledViews(recordAdapter.getItemViewType(0), 100);
            recyclerView.setAdapter(recordAdapter);
            LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_no_gold, null);
            TextView noMessageText = (TextView) contentView.getChildAt(1);
            noMessageText.setText("暂无津贴明细");
            Button upgradeButton = (Button) contentView.getChildAt(2);
            upgradeButton.setVisibility(View.GONE);
            recordAdapter.setEmptyView(contentView);
        }
    }

    @Override
    public void initEvents() {
        presenter = new IncomePresenter(this, context);
        bindClicks();
        // setupRefresh starts the first load, so the presenter must be created before it.
        setupRefresh();
    }

    private void setupRefresh() {
        swipeLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        loadData();
    }

    private void loadData() {
        // The swipe spinner is shown for every load except load-more.
        if (!isLoadingMore)
            swipeLayout.setRefreshing(true);
        // All arguments are sent as strings. For example, the second settlement page sends type
        // "0", size "10" and page "2".
        presenter.loadIncome(currentType, String.valueOf(pageSize), String.valueOf(pageIndex));
    }

    private void bindClicks() {
        setClickListeners(settlementLayout, commissionLayout, tixianButton);
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.commission_settlement_tixain_btn://提现
                // Passes the last unsettled amount, or "0" if no page 1 totals have arrived yet.
                CommonUtils.startActivityWithExtra(activity, YongJinTiXianActivity.class,"canMoney",canWithdrawMoney);
                break;
            // Switching type resets paging and clears both flags, so the response rebuilds the
            // adapter for the new type.
            case R.id.commission_settlement_ll://结算
                // Switching type resets paging and clears both flags, so the response rebuilds
                // the adapter for the new type.
                currentType = "0";
                pageIndex = 1;
                isRefreshing = isLoadingMore = false;
                updateSettlementTab(true);
                updateCommissionTab(false);
                loadData();
                break;
            case R.id.commission_commission_ll://津贴
                currentType = "1";
                pageIndex = 1;
                isRefreshing = isLoadingMore = false;
                updateSettlementTab(false);
                updateCommissionTab(true);
                loadData();
                break;
        }
    }

    /**
     * The title row shows only on the settlement tab. The selected tab gets orange text and
     * underline, and the other gets default text and a white underline.
     */
    private void updateSettlementTab(boolean isSettlement) {
        settlementTitleLayout.setVisibility(isSettlement ? View.VISIBLE : View.GONE);
        settlementTextView.setTextColor(isSettlement ? getResources().getColor(R.color.colorOrange) : getResources().getColor(R.color.colorDefaultText));
        settlementLine.setBackgroundColor(isSettlement ? getResources().getColor(R.color.colorOrange) : getResources().getColor(R.color.white));
    }

    private void updateCommissionTab(boolean isCommission) {
        commissionTextView.setTextColor(isCommission ? getResources().getColor(R.color.colorOrange) : getResources().getColor(R.color.colorDefaultText));
        commissionLine.setBackgroundColor(isCommission ? getResources().getColor(R.color.colorOrange) : getResources().getColor(R.color.white));
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1. The response replaces the existing adapter's data.
        isRefreshing = true;
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMoreRequested() {
        isLoadingMore = true;
        // The index is raised before the request. onError lowers it again if the request fails.
        pageIndex++;
        loadData();
    }

    @Override
    public void onIncomeLoaded(UserIncome income) {
        // Totals come only with page 1, so load-more pages leave them unchanged.
        if (pageIndex == 1) {
            showIncomeInfo(income.getIncome_info());
        }
        if (currentType.equals("0")) {
            extractionList = income.getExtraction_data();
            if (isRefreshing) {
                isRefreshing = false;
                swipeLayout.setRefreshing(false);
                // A refresh reuses the adapter built by an earlier first load of this type.
                extractionAdapter.setNewData(extractionList);
            } else if (isLoadingMore) {
                isLoadingMore = false;
                extractionAdapter.addData(extractionList);
                extractionAdapter.loadMoreComplete();
                // A short page ends paging. With 7 rows (fewer than 10) load-more stops. With
                // exactly 10 rows another request is made, and only a later short page stops it.
                if (extractionList.size() < pageSize) {
                    extractionAdapter.loadMoreEnd(false);
                }
            } else {
                // A first load or type switch builds a new adapter around this page's rows.
                swipeLayout.setRefreshing(false);
                setupAdapter();
            }
        } else if (currentType.equals("1")) {
            // Same handling as the settlement branch, but using the record list and its adapter.
            recordList = income.getRecord_data();
            if (isRefreshing) {
                isRefreshing = false;
                swipeLayout.setRefreshing(false);
                recordAdapter.setNewData(recordList);
            } else if (isLoadingMore) {
                isLoadingMore = false;
                recordAdapter.addData(recordList);
                recordAdapter.loadMoreComplete();
                if (recordList.size() < pageSize) {
                    recordAdapter.loadMoreEnd(false);
                }
            } else {
                swipeLayout.setRefreshing(false);
                setupAdapter();
            }
        }
    }

    private void showIncomeInfo(UserIncome.IncomeInfo info) {
        totalTextView.setText(info.getCumulative_total());
        sameMonthTextView.setText(info.getSame_month());
        // The unsettled amount is both shown and kept as the withdrawable sum.
        canWithdrawMoney = info.getSettlement_no();
        unsettledTextView.setText(canWithdrawMoney);
        settledTextView.setText(info.getSettlement_yes());
    }

    @Override
    public void onError(Throwable error) {
        // Each branch undoes the state of the request that failed, matching the flag set for it.
        if (!isPageDestroyed()) {
            if (isRefreshing) {
                isRefreshing = false;
                swipeLayout.setRefreshing(false);
            } else if (isLoadingMore) {
                isLoadingMore = false;
                // The failed page is asked for again on retry.
                pageIndex--;
                if (currentType.equals("0")) {
                    extractionAdapter.loadMoreFail();
                } else if (currentType.equals("1")) {
                    recordAdapter.loadMoreFail();
                }
            } else {
                // A failed first load still builds an adapter, from whatever the list field holds,
                // so the empty view can show.
                swipeLayout.setRefreshing(false);
                setupAdapter();
            }
        }
    }
}
