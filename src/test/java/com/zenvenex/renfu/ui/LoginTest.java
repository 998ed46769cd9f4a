/*
 * Drives the sign-in screens end to end under Robolectric, with RequestManagerTest starting
 * StubServer before each test and StubServer stopped after it. Each test builds the real
 * activities, fills fields with type and presses buttons with tap. It then reads what followed:
 * the intent a screen started, the latest toast or dialog, and the userKey and sessionId strings
 * in shared preferences. Replies arrive off the main thread, so checks on them poll through await.
 * Delays the screens post are run by idle on the main looper. Presses go through tap because the
 * screens throttle clicks by wall-clock time, which idling the looper does not advance.
 */
package com.zenvenex.renfu.ui;

import static com.zenvenex.renfu.api.RequestManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotra.baselib.ActivityStack;
import com.ralrotra.baselib.PromptDialog;
import com.ralrotra.baselib.utils.SharedPrefsUtils;
import com.ralrotra.network.retrofit.ErrorMessages;
import com.zenvenex.renfu.R;
import com.zenvenex.renfu.api.RequestManagerTest;
import com.zenvenex.renfu.base.MyApplication;
import com.zenvenex.renfu.stub.StubServer;
import com.zenvenex.renfu.ui.activity.ForgetPasswordActivity;
import com.zenvenex.renfu.ui.activity.LoginOrRegisterActivity;
import com.zenvenex.renfu.ui.activity.MainActivity;
import com.zenvenex.renfu.ui.activity.SelectAccountActivity;
import com.zenvenex.renfu.ui.activity.WelcomeActivity;
import com.zenvenex.renfu.ui.fragment.HomeFragment;
import com.zenvenex.renfu.ui.fragment.MineFragment;
import com.zenvenex.renfu.ui.fragment.ShareFragment;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Launch, log in, register, reset the password, pick an account, session
 * expiry and error texts, through the real screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The application context, used for shared preferences and for seeding a session through
     * RequestManagerTest.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        RequestManagerTest.startStub(context);
        // What a new process starts with: no open screens, no user, no main-screen fragments.
        ActivityStack.getInstance().getActivities().clear();
        MyApplication.setUserInfo(null);
        LoginOrRegisterActivity.instance = null;
        for (Class<?> type : new Class<?>[]{HomeFragment.class, ShareFragment.class, MineFragment.class}) {
            // getDeclaredField throws if a fragment class no longer has a static instance field,
            // so setup fails at once instead of going on with an old fragment.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Advances the main looper's clock by millis and runs every task that falls due, so a screen's
     * posted delays pass without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Wall-clock time of the previous tap; it starts at zero, so the first tap in a test never
     * sleeps.
     */
    private long lastTap;

    /** Taps once the screens' 500 ms click throttle (wall-clock time) has passed. */
    private void tap(Activity screen, int id) throws InterruptedException {
        // Sleeps only for what is left of the 510 ms gap: a tap 200 ms after the last one waits
        // 310 ms, and a later one waits nothing. The extra 10 ms is margin over the 500 ms
        // throttle.
        Thread.sleep(Math.max(0, lastTap + 510 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
        screen.findViewById(id).performClick();
    }

    /**
     * Peeking inside the wait leaves the intent queued; the get then removes it, so the next look
     * at this screen sees only later starts.
     */
    private static Intent awaitStarted(Activity screen) throws InterruptedException {
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Matches on the latest toast only, and the toast record is not cleared here, so an equal
     * toast shown earlier in the same test satisfies the wait at once.
     */
    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The empty default is what an absent or cleared key reads as, so "" means no account is
     * stored.
     */
    private String stored(String key) {
        return (String) SharedPrefsUtils.get(context, key, "");
    }

    /**
     * Builds a new login screen for every call and returns without waiting for the reply; callers
     * await the toast or the started intent on the returned screen.
     */
    private LoginOrRegisterActivity login(String phone, String password) throws InterruptedException {
        LoginOrRegisterActivity screen = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        type(screen, R.id.login_phone_edt, phone);
        type(screen, R.id.login_password_edt, password);
        tap(screen, R.id.login_login_btn);
        return screen;
    }

    /** Asks for a code of the type on the screen's code button, and returns the code the stand-in issued. */
    private String requestCode(Activity screen, int buttonId, String phone, String codeType) throws Exception {
        tap(screen, buttonId);
        // Both must hold: the server has recorded the code, and the button is disabled, which
        // shows the countdown began before the dialog is read.
        await(() -> StubServer.codeSentTo(phone, codeType) != null && !screen.findViewById(buttonId).isEnabled());
        Dialog sent = ShadowDialog.getLatestDialog();
        // The prompt must name the phone the code went to; confirming dismisses it before the code
        // is typed.
        assertEquals("验证码已发送至" + phone, ((TextView) sent.findViewById(R.id.prompt_dialog_message)).getText().toString());
        sent.findViewById(R.id.prompt_dialog_confirm_btn).performClick();
        // Per the callers, registration asks for type "1" and the reset screen for type "2".
        return StubServer.codeSentTo(phone, codeType);
    }

    private Intent launch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome screen must still hold back its start at 2900 ms of looper time and must
        // have started and finished by 3100 ms, which pins its delay to that window.
        idle(2900);
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        idle(200);
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void launchGoesToLoginWithoutSessionAndToMainWithOne() {
        assertEquals(LoginOrRegisterActivity.class.getName(), launch().getComponent().getClassName());
        // With a stored session, the same launch path picks the main screen instead.
        RequestManagerTest.storeSession(context, "U1001", "S-seed-1001");
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void loginWithOneAccountStoresItAndOpensMain() throws Exception {
        LoginOrRegisterActivity screen = login("13800000001", "123456");
        Intent main = awaitStarted(screen);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The single account of this phone reaches the main screen as user type "2".
        assertEquals("2", main.getStringExtra("userType"));
        assertEquals("U1001", stored("userKey"));
        assertTrue(stored("sessionId").startsWith("S"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginWithSeveralAccountsPicksOneOnSelectAccount() throws Exception {
        LoginOrRegisterActivity screen = login("13800000002", "123456");
        Intent select = awaitStarted(screen);
        assertEquals(SelectAccountActivity.class.getName(), select.getComponent().getClassName());
        // With several accounts, nothing is stored until one is picked.
        assertEquals("", stored("userKey"));

        // Built from the intent the login screen sent, so the picker sees the same extras.
        SelectAccountActivity picker = Robolectric.buildActivity(SelectAccountActivity.class, select).setup().get();
        LinearLayout rows = picker.findViewById(R.id.select_account_content_ll);
        assertEquals(2, rows.getChildCount());
        // The second row is U1003, which the main screen receives as type "5". Picking also
        // finishes the login screen that is still open.
        rows.getChildAt(1).performClick();
        assertEquals("U1003", stored("userKey"));
        assertFalse(stored("sessionId").isEmpty());
        Intent main = shadowOf(picker).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("5", main.getStringExtra("userType"));
        assertTrue(picker.isFinishing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backOnSelectAccountRestoresTheStoredAccountAndPickingFromMainOpensNothing() throws Exception {
        LoginOrRegisterActivity screen = login("13800000002", "123456");
        Intent select = awaitStarted(screen);
        // Seeds a previously chosen account and a stale session before the picker opens, so that
        // the back key's handling of both can be checked.
        SharedPrefsUtils.put(context, "userKey", "U1003");
        SharedPrefsUtils.put(context, "sessionId", "old");
        SelectAccountActivity picker = Robolectric.buildActivity(SelectAccountActivity.class, select).setup().get();
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The stored account gets its new session from this login.
        assertEquals("U1003", stored("userKey"));
        assertTrue(stored("sessionId").startsWith("S"));
        assertTrue(picker.isFinishing());

        // Opened from the main screen, a pick only switches the stored account (row 0 is U1002)
        // and starts nothing.
        select.putExtra("isFromMain", true);
        picker = Robolectric.buildActivity(SelectAccountActivity.class, select).setup().get();
        ((LinearLayout) picker.findViewById(R.id.select_account_content_ll)).getChildAt(0).performClick();
        assertEquals("U1002", stored("userKey"));
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void loginRefusedShowsTheServersText() throws Exception {
        // A refused login shows the server's own text, starts no screen and stores no account.
        LoginOrRegisterActivity screen = login("13800000001", "wrong");
        awaitToast("密码错误");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("", stored("userKey"));
    }

    @Test
    public void downloadAddressInTheLoginReplyAsksToUpdateAndStoresNothing() throws Exception {
        // A login reply that carries a download address makes the screen ask for an update through
        // a PromptDialog instead of opening any screen.
        StubServer.setDownloadAddress("http://127.0.0.1/renfu.apk");
        LoginOrRegisterActivity screen = login("13800000001", "123456");
        await(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.prompt_dialog_message);
        assertEquals("当前版本已经不可用,需要更新", message.getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("", stored("userKey"));
    }

    @Test
    public void badLoginFieldsPromptWithoutARequest() throws Exception {
        // With the server down, a request would end in the connect-failed text.
        StubServer.stop();
        // An empty phone, a seven-digit phone and an empty password; each must be caught before
        // any request goes out.
        String[][] cases = {{"", "123456", "请输入手机号"}, {"1380000", "123456", "请输入正确的手机号"},
                {"13800000001", "", "请输入密码"}};
        for (String[] c : cases) {
            // Each case gets a new screen, and tap spaces the presses by 510 ms of real time.
            login(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // Idling, then sleeping in real time, then idling again gives any late reply the chance to
        // post its toast. A count of exactly three shows that no request was made.
        idle(500);
        Thread.sleep(300);
        idle(500);
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void registerWithTheIssuedCodeThenLogIn() throws Exception {
        LoginOrRegisterActivity screen = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        View registerPanel = screen.findViewById(R.id.login_register_layout);
        // The register panel stays gone until its radio button is pressed.
        assertEquals(View.GONE, registerPanel.getVisibility());
        screen.findViewById(R.id.login_register_radio).performClick();
        assertEquals(View.VISIBLE, registerPanel.getVisibility());

        type(screen, R.id.register_name_edt, "李四");
        type(screen, R.id.register_phone_edt, "13900000009");
        String code = requestCode(screen, R.id.register_getcode_btn, "13900000009", "1");
        // Runs the resend countdown to its end in looper time, after which the button offers to
        // fetch a code again.
        idle(60000);
        assertEquals("重新获取", ((TextView) screen.findViewById(R.id.register_getcode_btn)).getText().toString());
        type(screen, R.id.register_verification_edt, code);
        type(screen, R.id.register_password_edt, "abc123");
        tap(screen, R.id.register_register_btn);
        awaitToast("注册成功！");
        // A successful registration swaps back to the login panel.
        assertEquals(View.GONE, registerPanel.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_login_layout).getVisibility());

        // The new account can log in with the password it registered.
        Intent main = awaitStarted(login("13900000009", "abc123"));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void registerShowsTheServersRefusals() throws Exception {
        LoginOrRegisterActivity screen = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        screen.findViewById(R.id.login_register_radio).performClick();
        type(screen, R.id.register_name_edt, "李四");
        type(screen, R.id.register_verification_edt, "000000");
        type(screen, R.id.register_password_edt, "abc123");
        type(screen, R.id.register_phone_edt, "13800000001");
        // The code 000000 is wrong too, yet the reply names the registered phone, so that check
        // comes first. With a new phone, the code is what gets refused.
        tap(screen, R.id.register_register_btn);
        awaitToast("该手机号已注册");
        type(screen, R.id.register_phone_edt, "13900000008");
        tap(screen, R.id.register_register_btn);
        awaitToast("验证码错误");
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(screen, R.id.forget_password_phone_edt, "13800000001");
        String code = requestCode(screen, R.id.forget_password_getcode_btn, "13800000001", "2");
        type(screen, R.id.forget_password_verification_edt, code);
        type(screen, R.id.forget_password_password_edt, "654321");
        tap(screen, R.id.forget_password_confirm_btn);
        // A successful reset finishes the screen. After that, the old password is refused and the
        // new one opens the main screen.
        await(screen::isFinishing);

        login("13800000001", "123456");
        awaitToast("密码错误");
        Intent main = awaitStarted(login("13800000001", "654321"));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void expiredSessionOnLaunchLandsOnTheLoginScreen() throws Exception {
        SharedPrefsUtils.put(context, "userKey", "U1001");
        SharedPrefsUtils.put(context, "sessionId", "expired");
        // The main screen is built from whatever launch chose, with the expired session still
        // stored.
        Intent next = launch();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        awaitToast("登录已过期，请重新登录");
        Thread.sleep(300); // the main screen's other requests are answered expired as well
        idle(100);
        // Several expired replies must together start exactly one login screen, clear both stored
        // keys and leave no screen in ActivityStack.
        assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull("one login screen", shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
        assertEquals("", stored("userKey"));
        assertEquals("", stored("sessionId"));
        assertTrue(ActivityStack.getInstance().getActivities().isEmpty());
    }

    @Test
    public void serverDownShowsTheConnectFailedTextAndTheCodeButtonStaysUsable() throws Exception {
        // With the server stopped, the request fails with ErrorMessages.connectFailed and the
        // button stays enabled, so no countdown started.
        StubServer.stop();
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(screen, R.id.forget_password_phone_edt, "13800000001");
        tap(screen, R.id.forget_password_getcode_btn);
        awaitToast(ErrorMessages.connectFailed);
        assertTrue(screen.findViewById(R.id.forget_password_getcode_btn).isEnabled());
    }
}
