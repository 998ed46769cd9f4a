/*
 * Exercises the main screen, its three tab fragments and the user info screen under Robolectric
 * against StubServer. freshProcess clears the fragment singletons, the cached user and
 * ActivityStack, then stores the U1001 session. Each test's main screen therefore loads that
 * member, unless logInAs swaps in another account first. startMain waits for the user load. Tests
 * then press views and read the started intent through started, or read the latest toast or
 * dialog. Short looper idles run the work screens post, while throttled taps need real sleeps.
 */
package com.zenvenex.renfu.ui;

import static com.zenvenex.renfu.api.RequestManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotra.baselib.ActivityStack;
import com.ralrotra.baselib.utils.SharedPrefsUtils;
import com.zenvenex.renfu.R;
import com.zenvenex.renfu.api.RequestManager;
import com.zenvenex.renfu.api.RequestManagerTest;
import com.zenvenex.renfu.base.MyApplication;
import com.zenvenex.renfu.base.custom.RollViewPager;
import com.zenvenex.renfu.stub.StubServer;
import com.zenvenex.renfu.ui.activity.BecomeMemberActivity;
import com.zenvenex.renfu.ui.activity.BindCardActivity;
import com.zenvenex.renfu.ui.activity.InformationActivity;
import com.zenvenex.renfu.ui.activity.LoginOrRegisterActivity;
import com.zenvenex.renfu.ui.activity.MainActivity;
import com.zenvenex.renfu.ui.activity.MyQRCodeActivity;
import com.zenvenex.renfu.ui.activity.SelectAccountActivity;
import com.zenvenex.renfu.ui.activity.TitleWebViewActivity;
import com.zenvenex.renfu.ui.activity.UserInfoActivity;
import com.zenvenex.renfu.ui.activity.VipPolicyActivity;
import com.zenvenex.renfu.ui.fragment.HomeFragment;
import com.zenvenex.renfu.ui.fragment.MineFragment;
import com.zenvenex.renfu.ui.fragment.ShareFragment;
import com.zenvenex.renfu.ui.module.Account;

import java.lang.reflect.Field;
import java.time.Duration;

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
 * The main screen, its three tabs, and the user info screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        RequestManagerTest.startStub(context);
        freshProcess(context);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * What a new process starts with (no fragment singletons, user or open screens), with the
     * seeded member U1001 signed in.
     */
    static void freshProcess(Context context) throws Exception {
        // Nulling each fragment class's static instance field makes the next main screen build its
        // tabs anew instead of picking up one made for an earlier activity.
        for (Class<?> type : new Class<?>[]{HomeFragment.class, ShareFragment.class, MineFragment.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        MyApplication.setUserInfo(null);
        ActivityStack.getInstance().getActivities().clear();
        // The seeded member whose data the tests expect, unless logInAs replaces it.
        RequestManagerTest.storeSession(context, "U1001", "S-seed-1001");
    }

    /**
     * Logs in with the phone and stores the session of its account at index, as picking it does.
     */
    private void logInAs(String phone, int index) throws Exception {
        final RequestManagerTest.Recorder<Account> login = new RequestManagerTest.Recorder<>();
        // Calls the request layer directly instead of going through the login screen, with the
        // password the seeded phones use; Recorder collects the reply.
        RequestManager.getInstance(context).loginAccount(phone, "123456", "", login);
        await(() -> login.done);
        // The index picks among the phone's accounts in reply order. For 13800000002, 0 is U1002
        // and 1 is U1003, as the tests using this helper expect.
        Account.AccountListBean account = login.value.getAccountListBeans().get(index);
        SharedPrefsUtils.put(context, "userKey", account.getUserKey());
        SharedPrefsUtils.put(context, "sessionId", account.getSessionId());
    }

    /**
     * A 100 ms step of looper time runs the work a screen posts for right away.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private MainActivity startMain(String userType) throws Exception {
        Intent intent = new Intent(context, MainActivity.class).putExtra("userType", userType);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // setUp left the cached user null, so a non-null user means this main screen's load has
        // returned; idle then runs what the screen posts to show it.
        await(() -> MyApplication.getUserInfo() != null);
        idle();
        return main;
    }

    /**
     * Tabs are matched by child position in the tab bar: as the tests use them, 0 is home, 1 is
     * share and 2 is mine.
     */
    private static void tapTab(MainActivity main, int position) {
        ((ViewGroup) main.findViewById(R.id.main_table)).getChildAt(position).performClick();
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent started(Activity activity, Class<?> screen) {
        // Pops the intent, so successive calls check started screens in order; with nothing
        // started, the lookup throws a NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The carousel's position can run past the image count, so page % 3 picks the dot: page 4 maps
     * to dot 1. The value returned is the drawable resource the dot was set from.
     */
    private static int dot(LinearLayout dots, int page) {
        return shadowOf(((ImageView) dots.getChildAt(page % 3)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mainLoadsTheUserAndSwitchesTabs() throws Exception {
        MainActivity main = startMain("2");
        assertEquals("张三", MyApplication.getUserInfo().getNickName());
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        tapTab(main, 2);
        assertEquals(2, pager.getCurrentItem());
        // The mine page shows the loaded user on its member card.
        assertEquals("金会员", text(main.getWindow().getDecorView(), R.id.mine_vip_level_tv));
        tapTab(main, 1);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void backAsksAndThenFinishesEveryScreen() throws Exception {
        MainActivity main = startMain("2");
        // A second screen is open too, to show that confirming leaves neither running.
        VipPolicyActivity other = Robolectric.buildActivity(VipPolicyActivity.class).setup().get();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("亲,真的要走吗?再看会儿吧~(●—●)", shadowOf(ask).getMessage().toString());
        // The back key only asks; the main screen keeps running until the positive button is
        // pressed.
        assertFalse(main.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing() && other.isFinishing());
    }

    @Test
    public void homeShowsTheServersRowsAndRollingCarousel() throws Exception {
        MainActivity main = startMain("2");
        final LinearLayout rows = main.findViewById(R.id.home_information_content_ll);
        final LinearLayout banner = main.findViewById(R.id.home_viewpager_ll);
        // Five information rows and one carousel view mark the end of the home page's loads.
        await(() -> rows.getChildCount() == 5 && banner.getChildCount() == 1);
        assertEquals("健康资讯 第1期", text(rows.getChildAt(0), R.id.item_infomation_title_tv));

        // One dot per image; the highlighted dot follows the carousel as it rolls on.
        RollViewPager carousel = (RollViewPager) banner.getChildAt(0);
        LinearLayout dots = main.findViewById(R.id.home_dots_ll);
        assertEquals(3, dots.getChildCount());
        int first = carousel.getCurrentItem();
        assertEquals(R.drawable.dot_focus, dot(dots, first));
        // One roll delay of looper time moves the carousel on by exactly one item, and the
        // highlight moves with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RollViewPager.ROLL_DELAY_MILLIS));
        assertEquals(first + 1, carousel.getCurrentItem());
        assertEquals(R.drawable.dot_focus, dot(dots, first + 1));
        assertEquals(R.drawable.dot_normal, dot(dots, first));

        rows.getChildAt(0).performClick();
        // A row opens the web page whose address ends with that row's page id.
        assertTrue(started(main, TitleWebViewActivity.class).getStringExtra("pageUrl").endsWith("/page/N1"));
        main.findViewById(R.id.home_information_ll).performClick();
        started(main, InformationActivity.class);
    }

    @Test
    public void theShopAndBalancePagesGetTheSessionOverHttps() throws Exception {
        MainActivity main = startMain("2");
        main.findViewById(R.id.home_shop_ll).performClick();
        // The shop page address carries the stored UserKey and SessionId as query parameters.
        assertEquals("https://mall.client.example/?UserKey=U1001&SessionId=S-seed-1001",
                started(main, TitleWebViewActivity.class).getStringExtra("pageUrl"));
        Thread.sleep(1010); // a tab page takes one tap per 1000 ms (wall clock)
        main.findViewById(R.id.home_balance_ll).performClick();
        assertTrue(started(main, TitleWebViewActivity.class).getStringExtra("pageUrl").startsWith("https://"));
        // The mine tab's balance row likewise opens an https page.
        tapTab(main, 2);
        main.findViewById(R.id.mine_balance_ll).performClick();
        assertTrue(started(main, TitleWebViewActivity.class).getStringExtra("pageUrl").startsWith("https://"));
    }

    @Test
    public void aResumedFragmentIsNotPausedAndANewMainScreenGetsNewTabs() throws Exception {
        Intent intent = new Intent(context, MainActivity.class).putExtra("userType", "2");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // A pause followed by a resume must leave the home fragment resumed.
        first.pause().resume();
        assertFalse(HomeFragment.getInstance(0).isPaused());
        // Destroying the first screen and starting a second in the same test shows that the tabs
        // are rebuilt for the new activity and not kept from the old one.
        first.pause().stop().destroy();
        MainActivity second = startMain("2");
        tapTab(second, 1);
        assertSame(second, second.findViewById(R.id.home_shop_ll).getContext());
        assertSame(second, second.findViewById(R.id.share_friend_btn).getContext());
    }

    @Test
    public void aNonMembersMemberOnlyTileOffersTheUpgrade() throws Exception {
        // Row 0 of this phone is U1002, a non-member, started with user type "1".
        logInAs("13800000002", 0);
        MainActivity main = startMain("1");
        main.findViewById(R.id.home_integral_ll).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您当前不是会员，升级会员后才能享受此功能！", text(prompt.getWindow().getDecorView(), R.id.prompt_dialog_message));
        prompt.findViewById(R.id.prompt_dialog_confirm_btn).performClick();
        // getIntExtra falls back to 0, so the value 1 proves the upgrade screen was sent that
        // recharge type.
        assertEquals(1, started(main, BecomeMemberActivity.class).getIntExtra("rechargeType", 0));
    }

    @Test
    public void changeAccountOpensThePickerOnlyForSeveralAccounts() throws Exception {
        // The change-account row works from the stored phone and password. This phone has two
        // accounts, so the picker opens flagged as coming from the main screen.
        SharedPrefsUtils.put(context, "phone_key", "13800000002");
        SharedPrefsUtils.put(context, "password_key", "123456");
        final MainActivity main = startMain("2");
        main.findViewById(R.id.home_change_ll).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(started(main, SelectAccountActivity.class).getBooleanExtra("isFromMain", false));

        // From the mine page, a phone with one account only gets told so.
        SharedPrefsUtils.put(context, "phone_key", "13800000001");
        tapTab(main, 2);
        main.findViewById(R.id.mine_change_tv).performClick();
        await(() -> "当前账号只有一个账户，不能进行切换".equals(ShadowToast.getTextOfLatestToast()));
        // A single account starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareFailsWithoutWechatAndSendsTheLinkWithIt() throws Exception {
        MainActivity main = startMain("2");
        // Tab 1 holds the share button.
        tapTab(main, 1);
        main.findViewById(R.id.share_friend_btn).performClick();
        // With no package of that name installed, sharing ends in the failure toast at once.
        assertEquals("分享失败了", ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package under that name is enough for the QR screen to address its share
        // intent to it.
        shadowOf(context.getPackageManager()).installPackage(wechat);
        MyQRCodeActivity qrCode = Robolectric.buildActivity(MyQRCodeActivity.class).setup().get();
        qrCode.findViewById(R.id.my_qr_code_share_circle_btn).performClick();
        Intent sent = shadowOf(qrCode).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The shared text ends with the registration link for the signed-in user key.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("ShareRegistration.aspx?u=U1001"));
        assertEquals("分享成功了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mineBankCardRowOpensBindingWithoutACard() throws Exception {
        // U1001 has no bound card, so the mine row opens binding.
        MainActivity main = startMain("2");
        tapTab(main, 2);
        main.findViewById(R.id.mine_bank_card_ll).performClick();
        started(main, BindCardActivity.class);
    }

    @Test
    public void mineBankCardRowShowsTheBoundCard() throws Exception {
        // Row 1 of this phone is U1003, type "5". Its bound card shows in a dialog with only the
        // last four digits readable, and nothing is started.
        logInAs("13800000002", 1);
        MainActivity main = startMain("5");
        tapTab(main, 2);
        main.findViewById(R.id.mine_bank_card_ll).performClick();
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("招商银行", text(card, R.id.have_card_dialog_card_name_tv));
        assertEquals("****  ****  ****  (6789)", text(card, R.id.have_card_dialog_card_number_tv));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void userInfoShowsTheUserAndLogsOut() throws Exception {
        startMain("2");
        // The info screen reads the user that startMain loaded.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        View screen = info.getWindow().getDecorView();
        assertEquals("张三", text(screen, R.id.user_info_name_txt));
        assertEquals("13800000001", text(screen, R.id.user_info_phone_txt));
        // Without a card, the state row offers binding, and pressing it opens BindCardActivity.
        assertEquals("去绑卡", text(screen, R.id.user_info_card_state_tv));
        info.findViewById(R.id.user_info_card_layout).performClick();
        started(info, BindCardActivity.class);

        Thread.sleep(510); // a screen takes one tap per 500 ms (wall clock)
        // Logging out clears the stored session, starts the login screen and finishes this one.
        info.findViewById(R.id.user_info_login_out_rv).performClick();
        idle();
        started(info, LoginOrRegisterActivity.class);
        assertTrue(info.isFinishing());
        assertEquals("", SharedPrefsUtils.get(context, "sessionId", ""));
    }
}
