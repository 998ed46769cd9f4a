/*
 * Shows the users this account has recommended in a paged list with pull-to-refresh and load-more.
 * initEvents creates the presenter and asks for page 1, and replies come back through
 * showMyUserList or showMyUserError. The refreshing and loadingMore flags tell a reply which
 * request it answers. A reply with neither flag set is the first load, which builds the adapter,
 * and a failed first load still builds it so its empty view appears.
 */
package com.zenvenex.renfu.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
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
import com.zenvenex.renfu.myuser.MyUserContract;
import com.zenvenex.renfu.myuser.MyUserPresenter;
import com.zenvenex.renfu.ui.adapter.MyUserAdapter;
import com.zenvenex.renfu.ui.module.MyUserBean;
import com.ralrotra.baselib.BaseActivity;

import java.util.ArrayList;

/**
 * 我的用户界面
 */

public class MyUserActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, MyUserContract.MyUserView {
    private MySwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private MyUserAdapter adapter;
    private boolean refreshing;
    private boolean loadingMore;
    private MyUserContract presenter;
    /**
     * One-based page number: reset to 1 on refresh, raised on load-more, and lowered again when a
     * load-more fails.
     */
    private int page = 1;
    private final int pageSize = 10;
    private ArrayList<MyUserBean.MyUserList> users = new ArrayList<>();

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_user_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        swipeLayout = (MySwipeRefreshLayout) findViewById(R.id.my_user_content_swipeLayout);
        recyclerView = (RecyclerView) findViewById(R.id.my_user_content_rv_list);
    }

    private void setupAdapter() {
        adapter = new MyUserAdapter(users, this);
        adapter.l(false);
        adapter.setOnLoadMoreListener(this);
        // Keeps up to 100 spare rows of the first item's view type for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(adapter.getItemViewType(0), 100);
        recyclerView.setAdapter(adapter);
        // The empty view reuses the no-gold layout: child 1 is taken as the message text and child
        // 2 as a button, which is hidden.
        LinearLayout emptyLinearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_no_gold, null);
        TextView emptyTv = (TextView) emptyLinearLayout.getChildAt(1);
        emptyTv.setText("您还没有推荐用户");
        Button button = (Button) emptyLinearLayout.getChildAt(2);
        button.setVisibility(View.GONE);
        adapter.setEmptyView(emptyLinearLayout);
    }

    @Override
    public void initEvents() {
        // presenter must exist before setupRefresh sends the first request.
        presenter = new MyUserPresenter(this, context);
        setupRefresh();
    }

    private void setupRefresh() {
        swipeLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        swipeLayout.setRefreshing(true);

        requestData();
    }

    private void requestData() {
        // Page number is passed first, then page size.
        presenter.queryMyUserList(String.valueOf(page), String.valueOf(pageSize));
    }

    @Override
    public void onWidgetClick(View v) {

    }

    @Override
    public void onRefresh() {
        refreshing = true;
        page = 1;
        requestData();
    }

    @Override
    public void onLoadMoreRequested() {
        loadingMore = true;
        page++;
        requestData();
    }

    @Override
    public void showMyUserList(ArrayList<MyUserBean.MyUserList> list) {
        if (isPageDestroyed()) return;
        // users then holds only the latest page, not the whole list.
        users = list;
        if (refreshing) {
            refreshing = false;
            swipeLayout.setRefreshing(false);
            adapter.setNewData(users);
        } else if (loadingMore) {
            loadingMore = false;
            adapter.addData(users);
            adapter.loadMoreComplete();
            // A page below pageSize, for example 3 of 10, ends load-more; a full page keeps it
            // open.
            if (users.size() < pageSize) {
                adapter.loadMoreEnd(false);
            }
        } else {
            // Neither flag is set, so this is the first load and the adapter is built with this
            // page.
            swipeLayout.setRefreshing(false);
            setupAdapter();
        }
    }

    @Override
    public void showMyUserError(Throwable e) {
        if (isPageDestroyed()) return;
        // A failed refresh stops the spinner and keeps the rows already shown.
        if (refreshing) {
            refreshing = false;
            swipeLayout.setRefreshing(false);
        } else if (loadingMore) {
            loadingMore = false;
            // The failed page is asked for again on retry.
            page--;
            // Marks load-more as failed so the adapter can offer a retry.
            adapter.loadMoreFail();
        } else {
            swipeLayout.setRefreshing(false);
            // On a first load the adapter is still built so the empty view shows.
            setupAdapter();
        }
    }
}
