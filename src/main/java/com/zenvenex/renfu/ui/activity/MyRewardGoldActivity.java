/*
 * Lists the user's reward funds page by page and lets each one be converted in one of three ways:
 * treatment vouchers, a cash withdrawal to the bound bank card, or points. Loading uses the
 * refreshing and loadingMore flags, and a reply with neither flag set rebuilds the adapter, as
 * happens on first entry and after every onRestart. Each conversion passes through a warning
 * dialog, a loading message and a presenter call, whose success or error callback closes the
 * loading message. A withdrawal also needs a bound card and a confirm popup whose button carries
 * the bounty id as its tag. A successful conversion finishes the page after two seconds.
 */
package com.zenvenex.renfu.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.MyApplication;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.zenvenex.renfu.base.util.DialogUtils;
import com.zenvenex.renfu.base.custom.MySwipeRefreshLayout;
import com.zenvenex.renfu.base.custom.WrapContentLinearLayoutManager;
import com.zenvenex.renfu.bounty.BountyContract;
import com.zenvenex.renfu.bounty.BountyPresenter;
import com.zenvenex.renfu.ui.adapter.MyBountyAdapter;
import com.zenvenex.renfu.ui.module.MyBounty;
import com.zenvenex.renfu.ui.module.User;
import com.ralrotra.baselib.BaseActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的奖励金界面
 */

public class MyRewardGoldActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BountyContract.BountyView {
    /**
     * Dimming overlay shown while the card popup is open; tapping it closes the popup.
     */
    private ImageView maskView;
    private RelativeLayout contentLayout;

    private View popupView;
    private PopupWindow popupWindow;
    private Button confirmButton;

    private String memberLevel;
    private MySwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private boolean refreshing;
    private boolean loadingMore;
    private MyBountyAdapter adapter;
    private int page = 1;
    private final int pageSize = 10;
    private BountyContract presenter;
    private ArrayList<MyBounty.MyBountyBean> bounties = new ArrayList<>();
    private TextView changeRecordView;

    /**
     * Set to the running activity in initEvents and never cleared here.
     */
    public static MyRewardGoldActivity instance;

    @Override
    public void initData(Bundle savedInstanceState) {
        memberLevel = MyApplication.getUserInfo().getMemberLevel();
        // Null or empty level falls back to "1". That value also picks the empty-list text in
        // setupAdapter.
        if (memberLevel == null || memberLevel.equals("")) {
            memberLevel = "1";
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_reward_gold_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        contentLayout = (RelativeLayout) findViewById(R.id.reward_content_ll);
        changeRecordView = (TextView) findViewById(R.id.my_gold_content_change_record);
        maskView = (ImageView) findViewById(R.id.reward_mask);
        swipeLayout = (MySwipeRefreshLayout) findViewById(R.id.my_gold_content_swipeLayout);
        recyclerView = (RecyclerView) findViewById(R.id.my_gold_content_rv_list);
    }

    private void requestBounties() {
        // Page number is passed first and page size second.
        presenter.queryBountyList(String.valueOf(page), String.valueOf(pageSize));
    }

    private void setupAdapter() {
        adapter = new MyBountyAdapter(bounties, this);
        // setListener is called on the class, so each rebuild replaces the one handler used by the
        // rows; every callback passes on the row's bounty id.
        MyBountyAdapter.setListener(new MyBountyAdapter.MyBountyListener() {
            @Override
            public void onTherapyClick(View v, String btID) {
                DialogUtils.showWarningDialog(context,
                        "1.奖励金有三种选择进行转换，每份奖励金仅可转换一次，请慎重选择！",
                        "2.您当前选择转换为2张治疗券，将直接转入您的治疗券当中，可在青禾医养中心进行使用",
                        "确认转换", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The loading message stays up until onSubmitSuccess or
                                // showSubmitError calls dismissDialog.
                                showLoadingMessage("转换中...");
                                presenter.submitBounty(btID);
                            }
                        });
            }

            @Override
            public void onWithdrawClick(View v, String btID) {
                // With no card bound, BindCardActivity opens instead; on return, onRestart reloads
                // the list.
                if (hasBankCard()) {
                    DialogUtils.showWarningDialog(context,
                            "1.奖励金有三种选择进行转换，每份奖励金仅可转换一次，请慎重选择！",
                            "2.您当前选择转换为现金7000元，将直接转入您绑定的银行卡",
                            "确认转换", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Cash takes a second step: the card popup, whose confirm
                                    // button sends the request.
                                    showCardPopup(btID);
                                }
                            });
                } else {
                    CommonUtils.startActivity(activity, BindCardActivity.class);
                }
            }

            @Override
            public void onExchangeClick(View v, String btID) {
                DialogUtils.showWarningDialog(context,
                        "1.奖励金有三种选择进行转换，每份奖励金仅可转换一次，请慎重选择！",
                        "2.您当前选择转换为18000积分，将直接转入您的积分账户，积分可在商城中进行消费",
                        "确认转换", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showLoadingMessage("转换中...");
                                // Points are sent as confirmBounty, while vouchers use
                                // submitBounty and cash uses cancelBounty.
                                presenter.confirmBounty(btID);
                            }
                        });
            }
        });
        adapter.l(false);
        adapter.setOnLoadMoreListener(this);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(adapter.getItemViewType(0), 100);
        recyclerView.setAdapter(adapter);
        // The empty view reuses the no-gold layout, and child 1 is taken as its message text.
        LinearLayout emptyLinear = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_no_gold, null);
        adapter.setEmptyView(emptyLinear);
        TextView emptyTv = (TextView) emptyLinear.getChildAt(1);
        // Member levels other than "1" and "2" keep the layout's own text.
        if (memberLevel.equals("1")) {
            emptyTv.setText("您还没有奖励金，成为会员可享");
        } else if (memberLevel.equals("2")) {
            emptyTv.setText("您还没有奖励金，推荐用户可享");
        }
    }


    private boolean hasBankCard() {
        String bankInfo = MyApplication.getUserInfo().getBankCardInfo();
        // Any non-null, non-empty string counts as a bound card; its format is only relied on when
        // the popup splits it.
        return bankInfo != null && !bankInfo.equals("");
    }

    private void showCardPopup(String id) {
        popupView = View.inflate(this, R.layout.view_select_card, null);
        // The popup spans the width, and the height is fixed at 400dp.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(context, 400.0F));
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);
        maskView.setVisibility(View.VISIBLE);
        popupWindow.setOutsideTouchable(true);

        confirmButton = (Button) popupView.findViewById(R.id.select_card_confirm_btn);
        TextView bankView = (TextView) popupView.findViewById(R.id.select_card_bank_name_tv);
        TextView cardTv = (TextView) popupView.findViewById(R.id.select_card_number_tv);
        User.UserInfoBean userInfo = MyApplication.getUserInfo();
        // bankCardInfo is read as "name(digits)": for example "Bank(1234)" shows "Bank" and "****
        // **** **** 1234". A value without "(" throws at index 1.
        bankView.setText(userInfo.getBankCardInfo().split("\\(")[0]);
        cardTv.setText("**** **** **** " + userInfo.getBankCardInfo().split("\\(")[1].replace(")", ""));
        // The bounty id travels on the button tag, because the shared click handler receives only
        // the view.
        confirmButton.setTag(id);
        confirmButton.setOnClickListener(this);
    }

    private void hidePopup() {
        // Needs showCardPopup to have run first; the mask that calls this is made visible only
        // together with the popup.
        popupWindow.dismiss();
        maskView.setVisibility(View.GONE);
    }

    @Override
    public void initEvents() {
        setClickListeners();
        // The presenter must exist before setupRefresh sends the first request.
        presenter = new BountyPresenter(this, context);
        setupRefresh();
        instance = this;
    }

    private void setClickListeners() {
        changeRecordView.setOnClickListener(this);
        maskView.setOnClickListener(this);
    }

    private void setupRefresh() {
        swipeLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        swipeLayout.setRefreshing(true);
        requestBounties();
    }

    @Override
    public void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.my_gold_content_change_record:
                CommonUtils.startActivity(activity, ChangeRecordActivity.class);
                break;
            case R.id.reward_mask:
                hidePopup();
                break;
            case R.id.select_card_confirm_btn:
                hidePopup();
                showLoadingMessage("提现中...");
                // Reads back the id set in showCardPopup; the popup is closed before the request
                // goes out.
                presenter.cancelBounty((String) v.getTag());
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads page 1 with both flags false, so showBountyList rebuilds the adapter instead of
        // replacing its data.
        page = 1;
        requestBounties();
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        page = 1;
        requestBounties();
    }

    @Override
    public void onLoadMoreRequested() {
        loadingMore = true;
        page++;
        requestBounties();
    }

    @Override
    public void showBountyList(ArrayList<MyBounty.MyBountyBean> myBounty) {
        if (isPageDestroyed()) return;

        bounties = myBounty;
        if (refreshing) {
            refreshing = false;
            swipeLayout.setRefreshing(false);
            adapter.setNewData(bounties);
        } else if (loadingMore) {
            loadingMore = false;
            adapter.addData(bounties);
            adapter.loadMoreComplete();
            // A page shorter than pageSize, for example 6 of 10, marks the end; a full page keeps
            // load-more open.
            if (bounties.size() < pageSize) {
                adapter.loadMoreEnd(false);
            }
        } else {
            // Neither flag is set, meaning a first load or a reload from onRestart, so a new
            // adapter is built with this page.
            swipeLayout.setRefreshing(false);
            setupAdapter();
        }
    }

    @Override
    public void showListError(Throwable e) {
        if (isPageDestroyed()) return;

        // A failed refresh only stops the spinner and keeps the rows already shown.
        if (refreshing) {
            refreshing = false;
            swipeLayout.setRefreshing(false);
        } else if (loadingMore) {
            loadingMore = false;
            // The failed page is asked for again on retry.
            page--;
            // Marks load-more as failed so the adapter can offer a retry at the end of the list.
            adapter.loadMoreFail();
        } else {
            swipeLayout.setRefreshing(false);
            // On a first load, a new adapter is still built so the empty view appears.
            setupAdapter();
        }
    }

    @Override
    public void onSubmitSuccess() {
        if (isPageDestroyed()) return;

        dismissDialog();
        showToast("转换成功");
        // After 2000 ms on a Timer thread, returns RESULT_OK to the caller and finishes; only the
        // voucher conversion sets a result.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                activity.setResult(RESULT_OK, new Intent());
                activity.finish();
            }
        }, 2000);
    }

    @Override
    public void showSubmitError(Throwable e) {
        if (isPageDestroyed()) return;

        // Error paths close the loading message and stay on the page, so the user can choose
        // again.
        dismissDialog();
        showErrorToast(e);
    }

    @Override
    public void onCancelSuccess() {
        if (isPageDestroyed()) return;

        dismissDialog();
        showToast("提现成功");
        // A successful withdrawal finishes after 2000 ms without setting a result.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                activity.finish();
            }
        }, 2000);
    }

    @Override
    public void showCancelError(Throwable e) {
        if (isPageDestroyed()) return;

        dismissDialog();
        showErrorToast(e);
    }

    @Override
    public void onConfirmSuccess() {
        if (isPageDestroyed()) return;

        dismissDialog();
        showToast("转换成功");
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                activity.finish();
            }
        }, 2000);
    }

    @Override
    public void showConfirmError(Throwable e) {
        if (isPageDestroyed()) return;

        dismissDialog();
        showErrorToast(e);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back closes an open popup first and finishes only on a later press; other keys return
        // false and are left unhandled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupWindow != null && popupWindow.isShowing()) {
                hidePopup();
            } else {
                activity.finish();
            }
            consumed = true;
        }
        return consumed;
    }
}
