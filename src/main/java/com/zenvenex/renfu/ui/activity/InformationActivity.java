/*
 * Shows a paged news list with pull-to-refresh, load-more and tap-to-open. The first request asks
 * for page 1, and its response, or its failure, builds the adapter. Later responses are routed by
 * the isRefreshing and isLoadingMore flags to replace or append rows. Unlike the adapter's data,
 * the field newsList collects every loaded row, so item positions map onto it. A tap on a row
 * whose link starts with "http" opens it in TitleWebViewActivity.
 */
package com.zenvenex.renfu.ui.activity;

import android.content.Intent;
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
import com.zenvenex.renfu.presenter.information.InformationContract;
import com.zenvenex.renfu.presenter.information.InformationPresenter;
import com.zenvenex.renfu.ui.adapter.InformationAdapter;
import com.zenvenex.renfu.ui.module.InformationBean;
import com.ralrotra.baselib.BaseActivity;

import java.util.ArrayList;

/**
 *  新闻资讯界面
 */
public class InformationActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,InformationContract.InformationView {

    private MySwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;

    private InformationAdapter adapter;

    //页码
    private int pageIndex = 1;
    //页面容量
    private final int pageSize = 10;

    //下拉刷新标志
    private boolean isRefreshing;
    //上拉加载标志
    private boolean isLoadingMore;

    //数据类型集合
    private ArrayList<InformationBean.InformationContent> newsList = new ArrayList<>();

    private InformationContract presenter;

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_infomation_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        swipeLayout = (MySwipeRefreshLayout) findViewById(R.id.information_swipelayout);
        recyclerView = (RecyclerView) findViewById(R.id.information_content_rv_list);
    }

    @Override
    public void initEvents() {
        presenter = new InformationPresenter(this,context);
        // The presenter must exist before setupRefresh, because that sends the first
        // request.
        setupRefresh();

    }

    @Override
    public void onWidgetClick(View view) {

    }

    private void setupRefresh() {
        swipeLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        // Shows the spinner by hand, since setRefreshing does not call onRefresh; both flags stay
        // false, so the first response builds the adapter.
        swipeLayout.setRefreshing(true);
        requestInformation();
    }

    /**
     * 获取 新闻资讯的列表
     */
    private void requestInformation() {
        // Sends pageSize and then pageIndex as strings, e.g. "10" and "2" for the second page.
        presenter.loadInformation(String.valueOf(pageSize),String.valueOf(pageIndex));
    }

    /**
     *  初始化资讯的适配器 以及点击事件
     */
    private void initAdapter() {
        // The adapter gets a copy of the field list (which already receives every page), so a
        // further page is not shown twice; the click handler below indexes the field list.
        adapter = new InformationAdapter(new ArrayList<>(newsList), activity);
        adapter.l(false);
        // Lets the pool keep up to 100 recycled views of the first row's type.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(adapter.getItemViewType(0), 100);
        recyclerView.setAdapter(adapter);
        LinearLayout emptyView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_no_gold, null);
        adapter.setEmptyView(emptyView);
        adapter.setOnLoadMoreListener(this);
        // Positions come from the adapter and index the field list; the two hold the same rows in
        // the same order because both are filled from the same responses.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String linkAddress = newsList.get(position).getLinkAddress();
                // A row with no link, or with a link not starting with "http", does nothing when
                // tapped; "https" links also pass this test.
                if (linkAddress!=null && linkAddress.startsWith("http")){
                    Intent intent = new Intent(activity, TitleWebViewActivity.class);
                    intent.putExtra("pageUrl",linkAddress);
                    intent.putExtra("webTitle","新闻资讯");
                    startActivity(intent);
                }
            }
        });
        // Hides the upgrade button and relies on the layout's second child being a TextView for
        // the message.
        emptyView.findViewById(R.id.no_gold_upgrade_btn).setVisibility(View.GONE);
        ((TextView) (emptyView.getChildAt(1))).setText("暂无数据");
    }

    /**
     * 执行下拉刷新
     */
    @Override
    public void onRefresh() {
        isRefreshing = true;
        // Back to page 1; the response clears the field list before adding rows.
        pageIndex = 1;
        requestInformation();
    }

    /**
     * 执行 上拉加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        isLoadingMore = true;
        // For example, once pages 1 and 2 are loaded, this requests page 3.
        pageIndex++;
        requestInformation();
    }

    /**
     * 获取新闻资讯的回调
     */
    @Override
    public void onInformationLoaded(ArrayList<InformationBean.InformationContent> newsList) {
        if (!isPageDestroyed()){
            // Every response is appended to the field list before branching; a refresh empties it
            // first, so it holds the rows shown, which the click handler indexes.
            if (isRefreshing) {
                // Must run before the copy loop so that a refresh does not append to the old rows.
                this.newsList.clear();
            }
            for (int i = 0; i < newsList.size(); i++) {
                this.newsList.add(newsList.get(i));
            }

            if (isRefreshing) {
                isRefreshing = false;
                swipeLayout.setRefreshing(false);
                // Here newsList is the parameter, not the field, so the adapter gets only the page
                // just received.
                adapter.setNewData(newsList);
            } else if (isLoadingMore) {
                isLoadingMore = false;
                // Appends the received page to the adapter; the field list already has it from the
                // loop above.
                adapter.addData(newsList);
                adapter.loadMoreComplete();
                // With pageSize 10, a page of 4 rows ends load-more, while a full page of 10 keeps
                // it on.
                if (newsList.size() < pageSize) {
                    adapter.loadMoreEnd(false);
                }
            } else {
                swipeLayout.setRefreshing(false);

                // First load: the field list already holds the first page, and initAdapter gives
                // the adapter its own copy of it.
                initAdapter();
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
                // Example: loading page 4 fails, pageIndex goes from 4 back to 3, and the next
                // load-more asks for page 4 again.
                adapter.loadMoreFail();

            } else {
                swipeLayout.setRefreshing(false);

                // A failed first load builds the adapter over the empty field list, which shows
                // the empty view with "暂无数据".
                initAdapter();
            }
        }
    }
}
