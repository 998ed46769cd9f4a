/*
 * Checks the member screens under Robolectric, each started directly with the U1001 session stored
 * and StubServer answering. Most of these screens show a RecyclerView that loads in pages. A
 * footer row at the end reports loading, a failure with a retry, or the end of the data. Nothing
 * lays the list out on its own here, so the helpers measure and lay it out on every poll and
 * scroll it to the end to bind the footer. Screens that read the cached user need loadUser first.
 * Server state set through RequestManager calls or StubServer setters before a screen opens shows
 * up in what it loads.
 */
package com.zenvenex.renfu.ui;

import static com.zenvenex.renfu.api.RequestManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.api.RequestManager;
import com.zenvenex.renfu.api.RequestManagerTest;
import com.zenvenex.renfu.api.RequestManagerTest.Recorder;
import com.zenvenex.renfu.base.BaseData;
import com.zenvenex.renfu.base.MyApplication;
import com.zenvenex.renfu.stub.StubServer;
import com.zenvenex.renfu.ui.activity.BindCardActivity;
import com.zenvenex.renfu.ui.activity.BuyCouponsActivity;
import com.zenvenex.renfu.ui.activity.ChangeRecordActivity;
import com.zenvenex.renfu.ui.activity.CouponsActivity;
import com.zenvenex.renfu.ui.activity.MyCommissionActivity;
import com.zenvenex.renfu.ui.activity.MyIntegralActivity;
import com.zenvenex.renfu.ui.activity.MyRecommendCodeActivity;
import com.zenvenex.renfu.ui.activity.MyRewardGoldActivity;
import com.zenvenex.renfu.ui.activity.MyUserActivity;
import com.zenvenex.renfu.ui.activity.RecordsActivity;
import com.zenvenex.renfu.ui.activity.RegisterVipActivity;
import com.zenvenex.renfu.ui.activity.StockRightActivity;
import com.zenvenex.renfu.ui.activity.YongJinTiXianActivity;
import com.zenvenex.renfu.ui.module.Integral;
import com.zenvenex.renfu.ui.module.MyUserBean;
import com.zenvenex.renfu.ui.module.User;
import com.zenvenex.renfu.ui.module.UserIncome;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Member screens: points, commission, withdraw, stock rights, reward gold, change records, my
 * users, recommend codes, treatment coupons and their QR code, registering a member and binding a
 * bank card, each started directly (behind the membership check) as the seeded member U1001
 * against the in-process stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberListsTest {

    /**
     * Application context for RequestManager, resources and shared preferences.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        RequestManagerTest.startStub(context);
        // Only the session is stored here; loadUser sets the cached user for the screens that need
        // it.
        RequestManagerTest.storeSession(context, "U1001", "S-seed-1001");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The signed-in user as MainActivity keeps it after getUserInfo. */
    private User.UserInfoBean loadUser() throws Exception {
        Recorder<User> user = new Recorder<>();
        RequestManager.getInstance(context).getUserInfo(user);
        await(() -> user.done);
        // A failed reply fails the test here, before a null value could be dereferenced.
        assertNull(user.error);
        // Screens read the user from MyApplication. Returning the same bean lets a test change a
        // field before a screen reads it, as the register-member test does with the promotion
        // gold.
        MyApplication.setUserInfo(user.value.getUserInfo());
        return user.value.getUserInfo();
    }

    /** Lays the list out until it shows count children (rows, plus a footer where it pages). */
    private static RecyclerView rows(Activity activity, int listId, int count) throws Exception {
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView makes child views only during layout, so each poll lays it out again
        // before counting.
        await(() -> layOut(list).getChildCount() == count);
        return list;
    }

    /**
     * Exact specs of 1080 by 4000 px; only the rows that fit in that height become children and
     * are counted.
     */
    private static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Waits for the paging list's footer to say that no page follows. */
    private static void awaitEnd(RecyclerView list) throws Exception {
        awaitFooter(list, "没有更多数据");
    }

    /** Waits, scrolled to the end of the paging list, for its footer to show text. */
    private static void awaitFooter(RecyclerView list, String text) throws Exception {
        await(() -> {
            // The adapter may still be missing on early polls.
            if (list.getAdapter() != null) {
                // Scrolling to the last item on each poll brings the footer on screen after more
                // pages are appended.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            View last = layOut(list).getChildAt(list.getChildCount() - 1);
            // The footer is taken to be the last laid-out child, and only a TextView with exactly
            // this text matches.
            return last instanceof TextView && text.equals(((TextView) last).getText().toString());
        });
    }

    /**
     * Opens screen with page 2 of api failing, retries from the footer, and gives the page that
     * the retry asked for once the paging has ended.
     */
    static String pageAskedOnRetry(Class<? extends Activity> screen, int listId, String api) throws Exception {
        // Makes the server fail page 2 of this api before the screen asks for it.
        StubServer.failPage(api, "2");
        RecyclerView list = Robolectric.buildActivity(screen).setup().get().findViewById(listId);
        // The failure footer is the retry control; clicking it asks again.
        awaitFooter(list, "加载失败，请点我重试");
        list.getChildAt(list.getChildCount() - 1).performClick();
        awaitEnd(list);
        // Read once paging has ended, so "2" shows that the retry asked for the failed page again
        // and did not skip to page 3.
        return StubServer.lastPageAsked(api);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a view once the screen's 500 ms click throttle has passed. */
    private static void tap(View view) throws InterruptedException {
        // Always sleeps the full 510 ms, unlike tap(Activity, int), which sleeps only for what is
        // left since the previous tap.
        Thread.sleep(510);
        view.performClick();
    }

    private static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Clearing toasts after a match means a later wait for the same text needs a new toast.
        ShadowToast.reset();
    }

    @Test
    public void pointsShowTheBalanceAndPageToTheEnd() throws Exception {
        Activity activity = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        // The count includes the footer row.
        RecyclerView list = rows(activity, R.id.integral_content_rv_list, 13);
        awaitEnd(list);
        // The balance above the list comes from the same reply as the rows.
        assertEquals("5200", text(activity, R.id.integral_shengyu_tv));
        View gain = list.getChildAt(0);
        assertEquals("签到", text(gain, R.id.item_my_integral_record_type_tv));
        assertEquals("+100", text(gain, R.id.item_my_integral_money_tv));
        // A spending row ("-150") hides its remarks.
        View spent = list.getChildAt(2);
        assertEquals("-150", text(spent, R.id.item_my_integral_money_tv));
        assertEquals(View.GONE, spent.findViewById(R.id.item_my_integral_remarks_tv).getVisibility());
    }

    @Test
    public void commissionPagesRefreshesSwitchesTabsAndOpensWithdraw() throws Exception {
        Activity activity = Robolectric.buildActivity(MyCommissionActivity.class).setup().get();
        // First page: two settlement rows; the footer then asks for page 2, which is empty and
        // ends the paging (a repeated page 1 would double the rows).
        RecyclerView list = activity.findViewById(R.id.commission_settlement_rv);
        awaitEnd(list);
        // Two settlement rows plus the footer.
        assertEquals(3, list.getChildCount());
        assertEquals("2400", text(activity, R.id.commission_settlement_no_tv));

        // Another withdrawal lands on the server; pulling to refresh shows it on top of page 1.
        StubServer.setBankCardInfo("U1001", "招商银行(6789)");
        // The withdrawal needs a bound card, so one is set on the server first.
        Recorder<BaseData> withdrawal = new Recorder<>();
        RequestManager.getInstance(context).addWithdrawalIncome("200", withdrawal);
        await(() -> withdrawal.done);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.commission_settlement_swipe_layout);
        ((SwipeRefreshLayout.OnRefreshListener) activity).onRefresh();
        // The refresh listener is called directly instead of through a swipe, and the wait is for
        // the spinner to stop.
        await(() -> !swipe.isRefreshing());
        awaitEnd(list);
        // Three rows plus the footer. The settlement figure drops by the amount withdrawn: 2400 -
        // 200 = 2200.
        assertEquals(4, list.getChildCount());
        assertEquals("2200", text(activity, R.id.commission_settlement_no_tv));
        TextView pending = list.getChildAt(0).findViewById(R.id.item_settlement_state_tv);
        assertEquals("审核中", pending.getText().toString());
        // Record type "0" is orange, the paid-out rows grey.
        assertEquals(color(R.color.colorOrange), pending.getCurrentTextColor());
        assertEquals(color(R.color.color666),
                ((TextView) list.getChildAt(1).findViewById(R.id.item_settlement_state_tv)).getCurrentTextColor());

        // The allowance tab loads type "1" into a new adapter and hides the settlement title row.
        RecyclerView.Adapter settlement = list.getAdapter();
        tap(activity.findViewById(R.id.commission_commission_ll));
        // Waits until the tab's reply has replaced the settlement adapter held above.
        await(() -> list.getAdapter() != settlement);
        awaitEnd(list);
        assertEquals(4, list.getChildCount());
        assertEquals("推荐奖励", text(list.getChildAt(0), R.id.item_commission_from_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.commission_settlement_title_ll).getVisibility());
        assertEquals(color(R.color.colorOrange),
                ((TextView) activity.findViewById(R.id.commission_commission_tv)).getCurrentTextColor());

        tap(activity.findViewById(R.id.commission_settlement_tixain_btn));
        Intent withdraw = shadowOf(activity).getNextStartedActivity();
        assertEquals(YongJinTiXianActivity.class.getName(), withdraw.getComponent().getClassName());
        // Withdraw receives the settlement figure now shown, 2200, as canMoney.
        assertEquals("2200", withdraw.getStringExtra("canMoney"));
    }

    @Test
    public void aFailedPageIsAskedForAgainOnRetry() throws Exception {
        loadUser();
        // Each call builds a fresh screen for another list, all within this one test.
        assertEquals("2", pageAskedOnRetry(MyIntegralActivity.class, R.id.integral_content_rv_list, "getMyIntegral"));
        assertEquals("2", pageAskedOnRetry(MyCommissionActivity.class, R.id.commission_settlement_rv, "getUserIncomeList"));
        assertEquals("2", pageAskedOnRetry(StockRightActivity.class, R.id.stock_right_content_rv_list, "getStockRightList"));
        assertEquals("2", pageAskedOnRetry(MyRewardGoldActivity.class, R.id.my_gold_content_rv_list, "getMyBounty"));
        assertEquals("2", pageAskedOnRetry(ChangeRecordActivity.class, R.id.change_record_content_rv_list, "getChangeRecords"));
        assertEquals("2", pageAskedOnRetry(MyUserActivity.class, R.id.my_user_content_rv_list, "getLowerUserList"));
        assertEquals("2", pageAskedOnRetry(RecordsActivity.class, R.id.records_content_rv_list, "getTherapeuticList"));
        // The codes screen rebuilds its list on a failure, which asks again by itself.
        StubServer.failPage("getMyRecommendCode", "2");
        rows(Robolectric.buildActivity(MyRecommendCodeActivity.class).setup().get(), R.id.my_recommend_codecontent_rv_list);
        // No click is needed here; the rows helper only waits for paging to end.
        assertEquals("2", StubServer.lastPageAsked("getMyRecommendCode"));
    }

    @Test
    public void commissionTabSwitchedDuringARefreshShowsTheNewTab() throws Exception {
        Activity activity = Robolectric.buildActivity(MyCommissionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.commission_settlement_rv);
        awaitEnd(list);
        // A reply that throws on the main thread ends the app on a device; here it is kept.
        List<Throwable> crashes = new ArrayList<>();
        // The current handler is saved, and it is restored in finally so that later tests keep it.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ((SwipeRefreshLayout.OnRefreshListener) activity).onRefresh();
            // The tab is switched while the refresh is still pending. The list must end on the
            // allowance rows (three plus the footer), with nothing thrown.
            tap(activity.findViewById(R.id.commission_commission_ll));
            await(() -> layOut(list).getChildCount() == 4 && list.getChildAt(0).findViewById(R.id.item_commission_from_tv) != null);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertEquals("推荐奖励", text(list.getChildAt(0), R.id.item_commission_from_tv));
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    private int color(int id) {
        // Resolves the colour resource to the ARGB value that getCurrentTextColor returns.
        return context.getResources().getColor(id);
    }

    @Test
    public void withdrawAsksForACardChecksTheAmountAndWithdraws() throws Exception {
        loadUser();
        // canMoney alone drives the hint; the cached user supplies the card row, which starts
        // empty.
        Intent intent = new Intent(context, YongJinTiXianActivity.class).putExtra("canMoney", "2400");
        ActivityController<YongJinTiXianActivity> controller =
                Robolectric.buildActivity(YongJinTiXianActivity.class, intent).setup();
        Activity activity = controller.get();
        assertEquals("当前可提现金额2400元", text(activity, R.id.yongjintixian_hint_tv));
        assertEquals("暂无银行卡", text(activity, R.id.yongjintixian_card_info_bank_name_tv));
        // With no card bound, the card row opens binding.
        activity.findViewById(R.id.yongjintixian_card_info_rv).performClick();
        assertEquals(BindCardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back from binding, the screen reloads the user and shows the card.
        StubServer.setBankCardInfo("U1001", "招商银行(6789)");
        // Runs the return-to-screen lifecycle, so the screen reloads the user now that the server
        // has a card set.
        controller.pause().stop().restart().start().resume();
        await(() -> "招商银行".equals(text(activity, R.id.yongjintixian_card_info_bank_name_tv)));
        // The card shows as masked groups followed by its last four digits.
        assertEquals("****  ****  ****  6789", text(activity, R.id.yongjintixian_card_info_card_number_tv));

        // 150 is no multiple of 100: the prompt comes at once, with no request and no spinner.
        ShadowDialog.reset();
        ((EditText) activity.findViewById(R.id.yongjintixian_money_edt)).setText("150");
        // No await follows, so the prompt must already be showing when the click returns.
        tap(activity.findViewById(R.id.yongjintixian_confirm_btn));
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Nor is a decimal or an amount past the integer range; neither stops the screen.
        for (String amount : new String[]{"150.5", "99999999999"}) {
            ShadowToast.reset();
            ((EditText) activity.findViewById(R.id.yongjintixian_money_edt)).setText(amount);
            tap(activity.findViewById(R.id.yongjintixian_confirm_btn));
            // The same prompt appears each time, and the later taps in the loop show that the
            // screen still responds.
            assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
        }

        ((EditText) activity.findViewById(R.id.yongjintixian_money_edt)).setText("200");
        // 200 is a multiple of 100 and within range, so the request is sent.
        tap(activity.findViewById(R.id.yongjintixian_confirm_btn));
        awaitToast("提现成功");
        Recorder<UserIncome> income = new Recorder<>();
        // Reads the income list directly: its settlement figure and newest extraction row both
        // reflect the 200 just withdrawn.
        RequestManager.getInstance(context).getUserIncomeList("0", "10", "1", income);
        await(() -> income.done);
        assertEquals("2200", income.value.getIncome_info().getSettlement_no());
        assertEquals("200", income.value.getExtraction_data().get(0).getMoney());
    }

    @Test
    public void stockRightsShowTheRemainingFigureAndRows() throws Exception {
        Activity activity = Robolectric.buildActivity(StockRightActivity.class).setup().get();
        // The count includes the footer row.
        RecyclerView list = rows(activity, R.id.stock_right_content_rv_list, 4);
        awaitEnd(list);
        assertEquals("2000", text(activity, R.id.stock_right_shengyu_tv));
        assertEquals("500", text(list.getChildAt(0), R.id.item_stock_right_money_tv));
        assertEquals("一月股权收益", text(list.getChildAt(0), R.id.item_stock_right_miaoshu_tv));
    }

    @Test
    public void rewardGoldCashWithoutACardOpensBindCard() throws Exception {
        loadUser();
        Activity activity = Robolectric.buildActivity(MyRewardGoldActivity.class).setup().get();
        RecyclerView list = rows(activity, R.id.my_gold_content_rv_list, 4);
        // The first entry's profit, 7000, is the amount the cash conversion later moves.
        assertEquals("收益：7000", text(list.getChildAt(0), R.id.item_my_gold_profit_txt));
        // Cleared so that a null latest dialog below shows the button opened no dialog.
        ShadowDialog.reset();
        list.getChildAt(0).findViewById(R.id.item_my_gold_put_forward_btn).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(BindCardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The wait in tap keeps the throttle from dropping this second click.
        tap(activity.findViewById(R.id.my_gold_content_change_record));
        assertEquals(ChangeRecordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rewardGoldConvertsToCouponsPointsAndCash() throws Exception {
        StubServer.setBankCardInfo("U1001", "招商银行(6789)");
        loadUser();
        // Each conversion runs on a new screen against the first entry, in this order: coupons,
        // points, cash.
        convert(R.id.item_my_gold_therapy_btn, "转换成功");
        convert(R.id.item_my_gold_change_integral_btn, "转换成功");
        convert(R.id.item_my_gold_put_forward_btn, "提现成功");

        Recorder<Integral> points = new Recorder<>();
        RequestManager.getInstance(context).getMyIntegral("10", "1", points);
        await(() -> points.done);
        // Points rise from the seeded 5200 by the 18000 converted: 5200 + 18000 = 23200.
        assertEquals("23200", points.value.getCurrent_integral());
        // The three conversions are listed above the seeded record, in reverse order.
        Activity records = Robolectric.buildActivity(ChangeRecordActivity.class).setup().get();
        // Three new records, the seeded one and the footer.
        RecyclerView list = rows(records, R.id.change_record_content_rv_list, 5);
        assertEquals("奖励金转换为现金7000元", text(list.getChildAt(0), R.id.item_change_record_miaoshu_tv));
        assertEquals("奖励金转换为18000积分", text(list.getChildAt(1), R.id.item_change_record_miaoshu_tv));
        assertEquals("奖励金转换为2张治疗券", text(list.getChildAt(2), R.id.item_change_record_miaoshu_tv));
    }

    /**
     * Opens reward gold, taps the button on the first entry, confirms the warning (and, for cash,
     * the card popup) and waits for the reply's toast.
     */
    private void convert(int buttonId, String toast) throws Exception {
        Activity activity = Robolectric.buildActivity(MyRewardGoldActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_gold_content_rv_list);
        awaitEnd(list);
        // The first entry is bound by the time paging has ended.
        list.getChildAt(0).findViewById(buttonId).performClick();
        // Every conversion first shows a warning dialog, and its confirm button goes ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_dialog_confirm_btn).performClick();
        if (buttonId == R.id.item_my_gold_put_forward_btn) {
            // Cash then asks for the card in a popup, while a mask covers the screen behind it.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View card = popup.getContentView();
            assertEquals("招商银行", text(card, R.id.select_card_bank_name_tv));
            assertEquals("**** **** **** 6789", text(card, R.id.select_card_number_tv));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.reward_mask).getVisibility());
            tap(card.findViewById(R.id.select_card_confirm_btn));
            // Confirming the card dismisses the popup before the request's toast appears.
            assertFalse(popup.isShowing());
        }
        awaitToast(toast);
    }

    @Test
    public void changeRecordsShowStateColours() throws Exception {
        StubServer.setBankCardInfo("U1001", "招商银行(6789)");
        // A cash conversion of B1 made straight through RequestManager, so a record still in
        // progress sits above the seeded finished one.
        Recorder<BaseData> cash = new Recorder<>();
        RequestManager.getInstance(context).addBonusCash("B1", cash);
        await(() -> cash.done);
        Activity activity = Robolectric.buildActivity(ChangeRecordActivity.class).setup().get();
        // Two records plus the footer.
        RecyclerView list = rows(activity, R.id.change_record_content_rv_list, 3);
        awaitEnd(list);
        // A record still in progress is orange; a finished one grey.
        TextView pending = list.getChildAt(0).findViewById(R.id.item_change_record_state_tv);
        assertEquals("处理中", pending.getText().toString());
        assertEquals(color(R.color.colorOrange), pending.getCurrentTextColor());
        TextView done = list.getChildAt(1).findViewById(R.id.item_change_record_state_tv);
        assertEquals("已完成", done.getText().toString());
        assertEquals(color(R.color.color666), done.getCurrentTextColor());
    }

    /** The list laid out once its rows have come and the paging has ended. */
    private static RecyclerView rows(Activity activity, int listId) throws Exception {
        RecyclerView list = activity.findViewById(listId);
        awaitEnd(list);
        return list;
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    /**
     * Wall-clock time of the last tap(Activity, int); it starts at zero, so the first such tap
     * does not wait.
     */
    private long lastTap;

    /**
     * Clicks a view after the screen's 500 ms click throttle has passed; the throttle reads the
     * wall clock, so this waits in real time.
     */
    private void tap(Activity activity, int id) throws InterruptedException {
        // For example, a tap made 100 ms after the last one sleeps 410 ms.
        Thread.sleep(Math.max(0, lastTap + 510 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void myUsersShowEachLowerUsersType() throws Exception {
        Activity activity = Robolectric.buildActivity(MyUserActivity.class).setup().get();
        RecyclerView list = rows(activity, R.id.my_user_content_rv_list);
        // Two lower users plus the footer.
        assertEquals(3, list.getChildCount());

        // U1002 is a plain user: the text shows and the badge is hidden.
        View plain = list.getChildAt(0);
        assertEquals("13800000002", text(plain, R.id.item_my_user_phone_txt));
        assertEquals("注册日期：2024-02-01", text(plain, R.id.item_my_user_register_day_txt));
        assertEquals("普通用户", text(plain, R.id.item_my_user_pt_txt));
        assertEquals(View.GONE, visibility(plain, R.id.item_my_user_jhy_iv));
        // U1003 is a silver member ("5"): its badge replaces the text.
        View silver = list.getChildAt(1);
        assertEquals(View.VISIBLE, visibility(silver, R.id.item_my_user_jhy_iv));
        assertEquals(View.GONE, visibility(silver, R.id.item_my_user_pt_txt));
    }

    @Test
    public void aReusedUserRowShowsOnlyItsNewUsersBadge() throws Exception {
        StubServer.setMemberLevel("U1002", "2"); // gold, above the silver U1003
        Activity activity = Robolectric.buildActivity(MyUserActivity.class).setup().get();
        RecyclerView list = rows(activity, R.id.my_user_content_rv_list);
        // Scrolling binds the silver row's view to the gold user.
        RecyclerView.ViewHolder reused = list.getChildViewHolder(list.getChildAt(1));
        // Rebinding at position 0 puts the gold user into the holder that showed the silver badge.
        // The image must then hold no drawable, so no silver badge lingers.
        list.getAdapter().onBindViewHolder(reused, 0);
        assertNull(((ImageView) reused.itemView.findViewById(R.id.item_my_user_jhy_iv)).getDrawable());
    }

    @Test
    public void recommendCodesShowUsedAndUnusedStates() throws Exception {
        Activity activity = Robolectric.buildActivity(MyRecommendCodeActivity.class).setup().get();
        RecyclerView list = rows(activity, R.id.my_recommend_codecontent_rv_list);
        // The count includes the footer row.
        assertEquals(4, list.getChildCount());

        View used = list.getChildAt(0);
        assertEquals("RF8801", text(used, R.id.item_recommend_code_id_tv));
        assertEquals("已使用", text(used, R.id.item_recommend_code_state_tv));
        assertEquals("13800000002", text(used, R.id.item_recommend_code_use_phone_tv));
        // A used code shows the phone that used it; an unused code hides that field and colours
        // its state orange.
        assertEquals(View.VISIBLE, visibility(used, R.id.item_recommend_code_use_phone_tv));
        View unused = list.getChildAt(1);
        assertEquals("未使用", text(unused, R.id.item_recommend_code_state_tv));
        assertEquals(View.GONE, visibility(unused, R.id.item_recommend_code_use_phone_tv));
        assertEquals(context.getResources().getColor(R.color.colorOrange),
                ((TextView) unused.findViewById(R.id.item_recommend_code_state_tv)).getCurrentTextColor());
    }

    @Test
    public void recordsTabsLoadEachStatusAndOpenTheCouponOrThePurchase() throws Exception {
        Activity activity = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        // Tab 1, unused: two coupons, each with its 查看 button.
        RecyclerView list = rows(activity, R.id.records_content_rv_list);
        // Two coupons plus the footer.
        assertEquals(3, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("NO.20240101", text(first, R.id.item_records_number_txt));
        assertEquals("有效期：2024-01-01~2025-01-01", text(first, R.id.item_records_effective_time_txt));
        assertEquals(View.VISIBLE, visibility(first, R.id.item_records_see_btn));
        first.findViewById(R.id.item_records_see_btn).performClick();
        Intent coupon = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponsActivity.class.getName(), coupon.getComponent().getClassName());
        // The coupon screen receives the coupon's content, T1, as the QR code to show.
        assertEquals("T1", coupon.getStringExtra("QRCodeContent"));

        // Tab 2, used: the used stamp instead of the button; tab 3, expired: the expired stamp.
        View used = switchTab(activity, list, R.id.records_used_radio);
        assertEquals("NO.20230601", text(used, R.id.item_records_number_txt));
        assertEquals(View.VISIBLE, visibility(used, R.id.item_records_used_iv));
        assertEquals(View.GONE, visibility(used, R.id.item_records_see_btn));
        View expired = switchTab(activity, list, R.id.records_be_overdue_radio);
        assertEquals("NO.20220101", text(expired, R.id.item_records_number_txt));
        assertEquals(View.VISIBLE, visibility(expired, R.id.item_records_be_overdue_iv));
        assertEquals(View.GONE, visibility(expired, R.id.item_records_used_iv));

        // lastTap is still zero in this test, so this tap does not wait.
        tap(activity, R.id.records_buy_coupons_tv);
        assertEquals(BuyCouponsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps a status tab and returns the only row of the list its reply builds. */
    private static View switchTab(Activity activity, RecyclerView list, int tabId) throws Exception {
        // Each tab's reply installs a new adapter, so the wait is on the reference changing.
        RecyclerView.Adapter before = list.getAdapter();
        activity.findViewById(tabId).performClick();
        await(() -> list.getAdapter() != before);
        rows(activity, R.id.records_content_rv_list);
        // One row plus the footer.
        assertEquals(2, list.getChildCount());
        return list.getChildAt(0);
    }

    @Test
    public void couponShowsTheQrImageTheServerMakesForIt() throws Exception {
        // QRCodeContent names the coupon whose image the screen asks the server for.
        Intent intent = new Intent(context, CouponsActivity.class).putExtra("QRCodeContent", "T2");
        Activity activity = Robolectric.buildActivity(CouponsActivity.class, intent).setup().get();
        ImageView qr = activity.findViewById(R.id.coupons_qr_iv);
        // The placeholder stays until Glide has fetched /qr/T2.png from the server.
        await(() -> qr.getDrawable() != null && !(qr.getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void registerMemberIsDisabledWithoutPromotionGold() throws Exception {
        // Sets the promotion gold on the cached bean itself, so the screen reads zero.
        loadUser().setPromotion_gold("0");
        Activity activity = Robolectric.buildActivity(RegisterVipActivity.class).setup().get();
        assertEquals("可用推广金额：  0元",
                ((TextView) activity.findViewById(R.id.register_vip_promotion_gold_tv)).getText().toString());
        View register = activity.findViewById(R.id.register_vip_register_btn);
        // With zero, the button gets no click listener at all, and a tap shows no toast.
        assertFalse(register.hasOnClickListeners());
        tap(activity, R.id.register_vip_register_btn);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerMemberSendsTheChosenTypeWithTheSmsCode() throws Exception {
        loadUser();
        Activity activity = Robolectric.buildActivity(RegisterVipActivity.class).setup().get();
        // The recommender line is built from the cached user's code and name.
        assertEquals("RF1001（张三）",
                ((TextView) activity.findViewById(R.id.register_vip_recommend_info_tv)).getText().toString());
        TextView typeTv = activity.findViewById(R.id.register_vip_select_type_tv);
        tap(activity, R.id.register_vip_select_type_ll);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Two member types are offered; item 0 is silver.
        assertEquals(2, picker.getListView().getAdapter().getCount());
        shadowOf(picker).clickOnItem(0);
        assertEquals("注册会员类型：  银会员", typeTv.getText().toString());

        type(activity, R.id.register_vip_name_edt, "王五");
        type(activity, R.id.register_id_number_edt, "11010519491231002X");
        type(activity, R.id.register_vip_phone_edt, "13900000009");
        tap(activity, R.id.register_vip_getcode_btn);
        // Registration here asks for code type "1", the same type the login screen's register
        // panel uses.
        await(() -> StubServer.codeSentTo("13900000009", "1") != null);
        type(activity, R.id.register_vip_code_edt, StubServer.codeSentTo("13900000009", "1"));
        type(activity, R.id.register_password_edt, "654321");
        // The code read back from the server is typed in before registering.
        tap(activity, R.id.register_vip_register_btn);
        awaitToast("注册成功");

        // The new member hangs under U1001 as a silver member ("5").
        Recorder<MyUserBean> lower = new Recorder<>();
        RequestManager.getInstance(context).getLowerUserList("1", "10", lower);
        await(() -> lower.done);
        MyUserBean.MyUserList added = null;
        // The new member is found by phone among U1001's lower users; the loop keeps the last
        // match.
        for (MyUserBean.MyUserList user : lower.value.getData()) {
            if (user.getContactPhone().equals("13900000009")) {
                added = user;
            }
        }
        assertNotNull(added);
        assertEquals("5", added.getUserType());
    }

    @Test
    public void bindCardChecksFieldsInOrderThenTheUserShowsTheCard() throws Exception {
        loadUser();
        Activity activity = Robolectric.buildActivity(BindCardActivity.class).setup().get();
        // The phone comes from the cached user and is not typed in.
        assertEquals("13800000001",
                ((TextView) activity.findViewById(R.id.bind_card_phone_tv)).getText().toString());

        // Each confirm stops at the first field in form order that is missing or wrong.
        tap(activity, R.id.bind_card_confirm_rv);
        awaitToast("请输入姓名");
        type(activity, R.id.bind_card_name_edt, "张三");
        // Seventeen digits fail the ID check; the eighteen-character form with a final X passes.
        type(activity, R.id.bind_card_idcard_edt, "11010519491231002");
        tap(activity, R.id.bind_card_confirm_rv);
        awaitToast("请输入正确的身份证号");
        type(activity, R.id.bind_card_idcard_edt, "11010519491231002X");
        type(activity, R.id.bind_card_number_edt, "6222021234561234");
        tap(activity, R.id.bind_card_confirm_rv);
        // With the card number filled in, the check stops at the empty bank name.
        awaitToast("请输入银行名称");
        type(activity, R.id.bind_card_bank_name_edt, "工商 银行");
        type(activity, R.id.bind_card_send_card_address_edt, "北京分行");
        tap(activity, R.id.bind_card_confirm_rv);
        awaitToast("请输入验证码");
        // A code the server never sent is refused with its text.
        type(activity, R.id.bind_card_code_edt, "000000");
        tap(activity, R.id.bind_card_confirm_rv);
        awaitToast("验证码错误");

        // Binding asks for code type "3".
        tap(activity, R.id.bind_card_getcode_btn);
        await(() -> StubServer.codeSentTo("13800000001", "3") != null);
        type(activity, R.id.bind_card_code_edt, StubServer.codeSentTo("13800000001", "3"));
        tap(activity, R.id.bind_card_confirm_rv);
        awaitToast("绑定成功");
        // The bank name is stored without its space and followed by the card's last four digits:
        // "工商 银行" with 6222021234561234 gives 工商银行(1234).
        assertEquals("工商银行(1234)", loadUser().getBankCardInfo());
    }
}
