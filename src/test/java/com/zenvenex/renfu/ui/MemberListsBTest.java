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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.api.RequestManager;
import com.zenvenex.renfu.api.RequestManagerTest;
import com.zenvenex.renfu.api.RequestManagerTest.Recorder;
import com.zenvenex.renfu.base.MyApplication;
import com.zenvenex.renfu.stub.StubServer;
import com.zenvenex.renfu.ui.activity.BindCardActivity;
import com.zenvenex.renfu.ui.activity.BuyCouponsActivity;
import com.zenvenex.renfu.ui.activity.CouponsActivity;
import com.zenvenex.renfu.ui.activity.MyRecommendCodeActivity;
import com.zenvenex.renfu.ui.activity.MyUserActivity;
import com.zenvenex.renfu.ui.activity.RecordsActivity;
import com.zenvenex.renfu.ui.activity.RegisterVipActivity;
import com.zenvenex.renfu.ui.module.MyUserBean;
import com.zenvenex.renfu.ui.module.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Member screens, part B: my users, recommend codes, treatment coupons and their QR code,
 * registering a member and binding a bank card, each started directly (behind the membership
 * check) as the seeded member U1001 against the in-process stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberListsBTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        RequestManagerTest.startStub(context);
        RequestManagerTest.storeSession(context, "U1001", "S-seed-1001");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * The list laid out once its rows have come and the page after them (asked for when the end
     * of the list shows) came back short, ending the paging.
     */
    private static RecyclerView rows(Activity activity, int listId) throws Exception {
        RecyclerView list = activity.findViewById(listId);
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            View last = list.getChildAt(list.getChildCount() - 1);
            return last instanceof TextView && "没有更多数据".equals(((TextView) last).getText().toString());
        });
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    private long lastTap;

    /**
     * Clicks a view after the screen's 500 ms click throttle has passed; the throttle reads the
     * wall clock, so this waits in real time.
     */
    private void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 510 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The signed-in user as MainActivity keeps it after getUserInfo. */
    private User.UserInfoBean loadUser() throws Exception {
        Recorder<User> user = new Recorder<>();
        RequestManager.getInstance(context).getUserInfo(user);
        await(() -> user.done);
        assertNull(user.error);
        MyApplication.setUserInfo(user.value.getUserInfo());
        return user.value.getUserInfo();
    }

    @Test
    public void myUsersShowEachLowerUsersType() throws Exception {
        Activity activity = Robolectric.buildActivity(MyUserActivity.class).setup().get();
        RecyclerView list = rows(activity, R.id.my_user_content_rv_list);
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
        list.getAdapter().onBindViewHolder(reused, 0);
        assertNull(((ImageView) reused.itemView.findViewById(R.id.item_my_user_jhy_iv)).getDrawable());
    }

    @Test
    public void recommendCodesShowUsedAndUnusedStates() throws Exception {
        Activity activity = Robolectric.buildActivity(MyRecommendCodeActivity.class).setup().get();
        RecyclerView list = rows(activity, R.id.my_recommend_codecontent_rv_list);
        assertEquals(4, list.getChildCount());

        View used = list.getChildAt(0);
        assertEquals("RF8801", text(used, R.id.item_recommend_code_id_tv));
        assertEquals("已使用", text(used, R.id.item_recommend_code_state_tv));
        assertEquals("13800000002", text(used, R.id.item_recommend_code_use_phone_tv));
        assertEquals(View.VISIBLE, visibility(used, R.id.item_recommend_code_use_phone_tv));
        View unused = list.getChildAt(1);
        assertEquals("未使用", text(unused, R.id.item_recommend_code_state_tv));
        assertEquals(View.GONE, visibility(unused, R.id.item_recommend_code_use_phone_tv));
        assertEquals(context.getResources().getColor(R.color.colorOrange),
                ((TextView) unused.findViewById(R.id.item_recommend_code_state_tv)).getCurrentTextColor());
    }

    @Test
    public void aFailedPageIsAskedForAgainOnRetry() throws Exception {
        assertEquals("2", MemberListsATest.pageAskedOnRetry(MyUserActivity.class, R.id.my_user_content_rv_list, "getLowerUserList"));
        assertEquals("2", MemberListsATest.pageAskedOnRetry(RecordsActivity.class, R.id.records_content_rv_list, "getTherapeuticList"));
        // The codes screen rebuilds its list on a failure, which asks again by itself.
        StubServer.failPage("getMyRecommendCode", "2");
        rows(Robolectric.buildActivity(MyRecommendCodeActivity.class).setup().get(), R.id.my_recommend_codecontent_rv_list);
        assertEquals("2", StubServer.lastPageAsked("getMyRecommendCode"));
    }

    @Test
    public void recordsTabsLoadEachStatusAndOpenTheCouponOrThePurchase() throws Exception {
        Activity activity = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        // Tab 1, unused: two coupons, each with its 查看 button.
        RecyclerView list = rows(activity, R.id.records_content_rv_list);
        assertEquals(3, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("NO.20240101", text(first, R.id.item_records_number_txt));
        assertEquals("有效期：2024-01-01~2025-01-01", text(first, R.id.item_records_effective_time_txt));
        assertEquals(View.VISIBLE, visibility(first, R.id.item_records_see_btn));
        first.findViewById(R.id.item_records_see_btn).performClick();
        Intent coupon = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponsActivity.class.getName(), coupon.getComponent().getClassName());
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

        tap(activity, R.id.records_buy_coupons_tv);
        assertEquals(BuyCouponsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps a status tab and returns the only row of the list its reply builds. */
    private static View switchTab(Activity activity, RecyclerView list, int tabId) throws Exception {
        RecyclerView.Adapter before = list.getAdapter();
        activity.findViewById(tabId).performClick();
        await(() -> list.getAdapter() != before);
        rows(activity, R.id.records_content_rv_list);
        assertEquals(2, list.getChildCount());
        return list.getChildAt(0);
    }

    @Test
    public void couponShowsTheQrImageTheServerMakesForIt() throws Exception {
        Intent intent = new Intent(context, CouponsActivity.class).putExtra("QRCodeContent", "T2");
        Activity activity = Robolectric.buildActivity(CouponsActivity.class, intent).setup().get();
        ImageView qr = activity.findViewById(R.id.coupons_qr_iv);
        // The placeholder stays until Glide has fetched /qr/T2.png from the server.
        await(() -> qr.getDrawable() != null && !(qr.getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void registerMemberIsDisabledWithoutPromotionGold() throws Exception {
        loadUser().setPromotion_gold("0");
        Activity activity = Robolectric.buildActivity(RegisterVipActivity.class).setup().get();
        assertEquals("可用推广金额：  0元",
                ((TextView) activity.findViewById(R.id.register_vip_promotion_gold_tv)).getText().toString());
        View register = activity.findViewById(R.id.register_vip_register_btn);
        assertFalse(register.hasOnClickListeners());
        tap(activity, R.id.register_vip_register_btn);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerMemberSendsTheChosenTypeWithTheSmsCode() throws Exception {
        loadUser();
        Activity activity = Robolectric.buildActivity(RegisterVipActivity.class).setup().get();
        assertEquals("RF1001（张三）",
                ((TextView) activity.findViewById(R.id.register_vip_recommend_info_tv)).getText().toString());
        TextView typeTv = activity.findViewById(R.id.register_vip_select_type_tv);
        tap(activity, R.id.register_vip_select_type_ll);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, picker.getListView().getAdapter().getCount());
        shadowOf(picker).clickOnItem(0);
        assertEquals("注册会员类型：  银会员", typeTv.getText().toString());

        type(activity, R.id.register_vip_name_edt, "王五");
        type(activity, R.id.register_id_number_edt, "11010519491231002X");
        type(activity, R.id.register_vip_phone_edt, "13900000009");
        tap(activity, R.id.register_vip_getcode_btn);
        await(() -> StubServer.codeSentTo("13900000009", "1") != null);
        type(activity, R.id.register_vip_code_edt, StubServer.codeSentTo("13900000009", "1"));
        type(activity, R.id.register_password_edt, "654321");
        tap(activity, R.id.register_vip_register_btn);
        awaitToast("注册成功");

        // The new member hangs under U1001 as a silver member ("5").
        Recorder<MyUserBean> lower = new Recorder<>();
        RequestManager.getInstance(context).getLowerUserList("1", "10", lower);
        await(() -> lower.done);
        MyUserBean.MyUserList added = null;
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
        assertEquals("13800000001",
                ((TextView) activity.findViewById(R.id.bind_card_phone_tv)).getText().toString());

        // Each confirm stops at the first field in form order that is missing or wrong.
        tap(activity, R.id.bind_card_confirm_rv);
        awaitToast("请输入姓名");
        type(activity, R.id.bind_card_name_edt, "张三");
        type(activity, R.id.bind_card_idcard_edt, "11010519491231002");
        tap(activity, R.id.bind_card_confirm_rv);
        awaitToast("请输入正确的身份证号");
        type(activity, R.id.bind_card_idcard_edt, "11010519491231002X");
        type(activity, R.id.bind_card_number_edt, "6222021234561234");
        tap(activity, R.id.bind_card_confirm_rv);
        awaitToast("请输入银行名称");
        type(activity, R.id.bind_card_bank_name_edt, "工商 银行");
        type(activity, R.id.bind_card_send_card_address_edt, "北京分行");
        tap(activity, R.id.bind_card_confirm_rv);
        awaitToast("请输入验证码");
        // A code the server never sent is refused with its text.
        type(activity, R.id.bind_card_code_edt, "000000");
        tap(activity, R.id.bind_card_confirm_rv);
        awaitToast("验证码错误");

        tap(activity, R.id.bind_card_getcode_btn);
        await(() -> StubServer.codeSentTo("13800000001", "3") != null);
        type(activity, R.id.bind_card_code_edt, StubServer.codeSentTo("13800000001", "3"));
        tap(activity, R.id.bind_card_confirm_rv);
        awaitToast("绑定成功");
        assertEquals("工商银行(1234)", loadUser().getBankCardInfo());
    }
}
