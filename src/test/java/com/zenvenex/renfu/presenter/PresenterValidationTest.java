/*
 * Checks the form presenters' input checks and a few full flows against StubServer. A single
 * RecordingView implements every screen's view and logs each callback as a prefixed string.
 * Invalid forms must report in field order and send no request. assertEvents confirms that no
 * request was sent by pumping the main looper long enough for any stray reply to add an event,
 * then comparing the whole list. AuthParams is tested on its own through validate, which throws
 * ApiException with the message of the first failing field.
 */
package com.zenvenex.renfu.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralrotra.network.retrofit.set.ApiException;
import com.zenvenex.renfu.api.RequestManagerTest;
import com.zenvenex.renfu.bindcard.AuthParams;
import com.zenvenex.renfu.bindcard.BindCardParams;
import com.zenvenex.renfu.presenter.bankcard.BankBindingContract;
import com.zenvenex.renfu.presenter.bankcard.BankBindingPresenter;
import com.zenvenex.renfu.presenter.identity.IdentityContract;
import com.zenvenex.renfu.presenter.identity.IdentityPresenter;
import com.zenvenex.renfu.presenter.password.PasswordResetContract;
import com.zenvenex.renfu.presenter.password.PasswordResetPresenter;
import com.zenvenex.renfu.presenter.smscode.SmsCodePresenter;
import com.zenvenex.renfu.register.presenter.RegisterContract;
import com.zenvenex.renfu.register.presenter.RegisterPresenter;
import com.zenvenex.renfu.stub.StubServer;
import com.zenvenex.renfu.ui.module.Account;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PresenterValidationTest {

    /**
     * An 18-character identity number ending in upper-case X, which the checks accept. The
     * variants further down change its last character, drop two characters, or use a lower-case x,
     * and all three are refused.
     */
    private static final String ID = "11010519491231002X";

    /**
     * Records every callback of the form screens' views, in order.
     */
    static class RecordingView implements RegisterContract.RegisterView, PasswordResetContract.PasswordResetView,
            BankBindingContract.BankBindingView, IdentityContract.IdentityView {
        /**
         * Error callbacks from different contracts share the error: prefix, so a test sees the
         * message text but not which callback fired.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onCodeSent(String msg) {
            events.add("sent:" + msg);
        }

        @Override
        public void onError(Throwable th) {
            events.add("error:" + th.getMessage());
        }

        @Override
        public void onLoginSuccess(Account account) {
            events.add("login:" + account.getAccountListBeans().size());
        }

        @Override
        public void onValidationError(Throwable error) {
            events.add("invalid:" + error.getMessage());
        }

        @Override
        public void onRequestError(Throwable error) {
            events.add("error:" + error.getMessage());
        }

        @Override
        public void onRegisterSuccess() {
            events.add("registered");
        }

        @Override
        public void onResetSuccess() {
            events.add("reset");
        }

        @Override
        public void onResetError(Throwable th) {
            events.add("error:" + th.getMessage());
        }

        @Override
        public void onBindSuccess() {
            events.add("bound");
        }

        @Override
        public void onBindError(Throwable th) {
            events.add("error:" + th.getMessage());
        }

        @Override
        public void onVerifySuccess() {
            events.add("verified");
        }

        @Override
        public void onVerifyError(Throwable th) {
            events.add("error:" + th.getMessage());
        }
    }

    private Context context;
    private RecordingView view;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        RequestManagerTest.startStub(context);
        view = new RecordingView();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Runs the main looper a while, so that a request sent by mistake would report back too.
     */
    private void assertEvents(String... expected) throws InterruptedException {
        // Twenty passes of about 10 ms each give a stray reply roughly 200 ms to arrive before the
        // list is compared.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList(expected), view.events);
    }

    private String authError(AuthParams params) {
        try {
            // Returns null when every field passes, otherwise the message of the first check that
            // fails.
            params.validate();
            return null;
        } catch (ApiException e) {
            return e.getErrorMsg();
        }
    }

    @Test
    public void smsCodeNeedsAPhoneInTheRightFormat() throws Exception {
        SmsCodePresenter presenter = new SmsCodePresenter(view, context);
        // An empty phone and a five-digit phone give the two different messages, and neither sends
        // a request.
        presenter.sendSmsCode("1", "");
        presenter.sendSmsCode("1", "12345");
        assertEvents("error:请输入手机号", "error:请输入正确的手机号");
    }

    @Test
    public void smsCodeSentShowsTheServersText() throws Exception {
        new SmsCodePresenter(view, context).sendSmsCode("1", "13900000000");
        // The sent callback carries the server's message text.
        RequestManagerTest.await(() -> !view.events.isEmpty());
        assertEquals(Arrays.asList("sent:验证码已发送至13900000000"), view.events);
    }

    @Test
    public void loginChecksPhoneThenPassword() throws Exception {
        RegisterPresenter presenter = new RegisterPresenter(view, context);
        presenter.login("", "123456", "");
        // A seven-digit phone fails the format check; the password is checked only once the phone
        // passes.
        presenter.login("1380000", "123456", "");
        presenter.login("13800000001", "", "");
        assertEvents("invalid:请输入手机号", "invalid:请输入正确的手机号", "invalid:请输入密码");
    }

    @Test
    public void registerChecksNamePhoneCodeAndPasswordInOrder() throws Exception {
        RegisterPresenter presenter = new RegisterPresenter(view, context);
        presenter.register("", "", "13900000001", "1234", "pw", "");
        presenter.register("王五", "", "", "1234", "pw", "");
        presenter.register("王五", "", "139", "1234", "pw", "");
        presenter.register("王五", "", "13900000001", "", "pw", "");
        presenter.register("王五", "", "13900000001", "1234", "", "");
        assertEvents("invalid:请输入姓名", "invalid:请输入手机号", "invalid:请输入正确的手机号", "invalid:请输入验证码",
                "invalid:请输入密码");
    }

    @Test
    public void registerWithTheCodeTheServerSentThenLogIn() throws Exception {
        new SmsCodePresenter(view, context).sendSmsCode("1", "13900000001");
        RequestManagerTest.await(() -> view.events.size() == 1);
        // Reads back the code the server created for this phone with type 1, so registration uses
        // the value actually sent.
        String code = StubServer.codeSentTo("13900000001", "1");
        RegisterPresenter presenter = new RegisterPresenter(view, context);
        // The second value is the recommender's phone, as the register screen passes it.
        presenter.register("王五", "13800000001", "13900000001", code, "pw1", "");
        RequestManagerTest.await(() -> view.events.size() == 2);
        // Login with the new password succeeds and returns one account.
        presenter.login("13900000001", "pw1", "");
        RequestManagerTest.await(() -> view.events.size() == 3);
        assertEquals(Arrays.asList("sent:验证码已发送至13900000001", "registered", "login:1"), view.events);
    }

    @Test
    public void passwordResetChecksPhoneCodeAndPasswordInOrder() throws Exception {
        PasswordResetPresenter presenter = new PasswordResetPresenter(view, context);
        // An empty phone, a four-digit phone, an empty code and an empty new password fail in that
        // order.
        presenter.resetPassword("", "1234", "pw");
        presenter.resetPassword("1380", "1234", "pw");
        presenter.resetPassword("13800000001", "", "pw");
        presenter.resetPassword("13800000001", "1234", "");
        assertEvents("error:请输入手机号", "error:请输入正确的手机号", "error:请输入验证码", "error:请输入新密码");
    }

    @Test
    public void bankBindingChecksTheFormInOrder() throws Exception {
        BankBindingPresenter presenter = new BankBindingPresenter(view, context);
        // Each call breaks one field, in the order name, identity number, its format, card number,
        // bank, branch, phone and code.
        presenter.bind(new BindCardParams("", ID, "6222", "工行", "支行", "13800000001", "1"));
        presenter.bind(new BindCardParams("张三", "", "6222", "工行", "支行", "13800000001", "1"));
        presenter.bind(new BindCardParams("张三", "12345", "6222", "工行", "支行", "13800000001", "1"));
        presenter.bind(new BindCardParams("张三", ID, "", "工行", "支行", "13800000001", "1"));
        presenter.bind(new BindCardParams("张三", ID, "6222", "", "支行", "13800000001", "1"));
        presenter.bind(new BindCardParams("张三", ID, "6222", "工行", "", "13800000001", "1"));
        // An empty phone here gets the format message, not the empty-phone one.
        presenter.bind(new BindCardParams("张三", ID, "6222", "工行", "支行", "", "1"));
        presenter.bind(new BindCardParams("张三", ID, "6222", "工行", "支行", "13800000001", ""));
        assertEvents("error:请输入姓名", "error:请输入身份证号", "error:请输入正确的身份证号", "error:请输入银行卡号",
                "error:请输入银行名称", "error:请输入开户支行", "error:请输入正确的手机号", "error:请输入验证码");
    }

    @Test
    public void authParamsChecksTheFormInOrder() {
        assertEquals("请输入姓名", authError(new AuthParams("2", "13800000001", "1", "", ID, "pw")));
        assertEquals("请输入身份证号", authError(new AuthParams("2", "13800000001", "1", "张三", "", "pw")));
        assertEquals("请输入正确的身份证号", authError(new AuthParams("2", "13800000001", "1", "张三", "110105194912310021", "pw")));
        assertEquals("请输入正确的身份证号", authError(new AuthParams("2", "13800000001", "1", "张三", "1101051949123100", "pw")));
        assertEquals("请输入正确的身份证号", authError(new AuthParams("2", "13800000001", "1", "张三", "11010519491231002x", "pw")));
        assertEquals("请输入手机号", authError(new AuthParams("2", "", "1", "张三", ID, "pw")));
        assertEquals("请输入正确的手机号", authError(new AuthParams("2", "1380", "1", "张三", ID, "pw")));
        assertEquals("请输入验证码", authError(new AuthParams("2", "13800000001", "", "张三", ID, "pw")));
        assertEquals("请输入密码", authError(new AuthParams("2", "13800000001", "1", "张三", ID, "")));
        // With every field valid, validate throws nothing.
        assertEquals(null, authError(new AuthParams("2", "13800000001", "1", "张三", ID, "pw")));
    }

    @Test
    public void identityStopsAtTheFirstBadFieldWithoutARequest() throws Exception {
        // The first failing field ends the check and no verify request is sent, so only one event
        // appears.
        new IdentityPresenter(view, context).verify(new AuthParams("2", "13800000001", "1", "张三", "", "pw"));
        assertEvents("error:请输入身份证号");
    }
}
