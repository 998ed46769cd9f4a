/*
 * Drives RequestManager against a local StubServer whose port is written into the app's SERVER_URL
 * meta-data before each test. Requests deliver to Recorder observers, and await pumps the main
 * looper until a recorder reports completion, because results arrive there. A session stored
 * through SharedPrefsUtils goes with later requests. The tests show that success fills the model
 * objects and that a refusal arrives in onError as an ApiException. An unknown session also fires
 * the static error listener. PayTest and PresenterValidationTest reuse startStub, storeSession and
 * await.
 */
package com.zenvenex.renfu.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.ralrotra.baselib.utils.SharedPrefsUtils;
import com.ralrotra.network.retrofit.set.ApiException;
import com.ralrotra.network.retrofit.set.ErrorListener;
import com.ralrotra.network.retrofit.set.ResponseTypeAdapterFactory;
import com.zenvenex.renfu.stub.StubServer;
import com.zenvenex.renfu.ui.module.Account;
import com.zenvenex.renfu.ui.module.InformationBean;
import com.zenvenex.renfu.ui.module.MyBounty;
import com.zenvenex.renfu.ui.module.User;

import java.util.function.BooleanSupplier;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /**
     * Records what a request delivers.
     */
    public static class Recorder<T> implements Observer<T> {
        public T value;
        public Throwable error;
        public boolean done;

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(T t) {
            value = t;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            done = true;
        }

        @Override
        public void onComplete() {
            done = true;
        }
    }

    /**
     * Starts the stand-in server on a free port and points the app's SERVER_URL meta-data at it.
     */
    public static void startStub(Context context) throws Exception {
        // Port 0 lets StubServer pick a free port, whose number is returned and put into the base
        // URL.
        int port = StubServer.start(0);
        Bundle metaData = new Bundle();
        metaData.putString("SERVER_URL", "http://127.0.0.1:" + port + "/");
        // Assigns a new Bundle as the package's whole meta-data, so SERVER_URL is the only key the
        // app finds there.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    /**
     * Lets the main looper run until the condition holds, for at most five seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is checked before each pass, so a condition that never holds fails after
        // about five seconds. The short sleep gives the network threads time between looper
        // passes.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private Context context;
    private String expired;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        startStub(context);
    }

    @After
    public void tearDown() {
        StubServer.stop();
        ResponseTypeAdapterFactory.setErrorListener(null);
    }

    /**
     * Stores a session as a login does.
     */
    public static void storeSession(Context context, String userKey, String sessionId) {
        SharedPrefsUtils.put(context, "userKey", userKey);
        SharedPrefsUtils.put(context, "sessionId", sessionId);
    }

    @Test
    public void successIsFilledFromTheServersState() throws Exception {
        final Recorder<Account> login = new Recorder<>();
        // The second argument is the password; this phone has two accounts on the server, and the
        // test uses the second one.
        RequestManager.getInstance(context).loginAccount("13800000002", "123456", "", login);
        await(() -> login.done);
        assertNull(login.error);
        assertEquals(2, login.value.getAccountListBeans().size());
        Account.AccountListBean second = login.value.getAccountListBeans().get(1);
        assertEquals("U1003", second.getUserKey());
        assertEquals("5", second.getRoleType());

        // The stored session goes with the next request.
        storeSession(context, second.getUserKey(), second.getSessionId());
        final Recorder<User> user = new Recorder<>();
        RequestManager.getInstance(context).getUserInfo(user);
        await(() -> user.done);
        assertNull(user.error);
        assertEquals("13800000002", user.value.getUserInfo().getTelephone());
        assertEquals("招商银行(6789)", user.value.getUserInfo().getBankCardInfo());
    }

    @Test
    public void pagedListsFollowThePageValuesTheScreensPass() throws Exception {
        storeSession(context, "U1001", "S-seed-1001");
        // Information screen: page size first, then page number.
        final Recorder<InformationBean> news = new Recorder<>();
        RequestManager.getInstance(context).getHotInformationList("10", "2", news);
        // Reward gold screen: page number first, then page size.
        final Recorder<MyBounty> bounty = new Recorder<>();
        // Both requests go out before the wait, so they are in flight together and one await
        // covers both.
        RequestManager.getInstance(context).getMyBounty("1", "2", bounty);
        await(() -> news.done && bounty.done);
        assertEquals(2, news.value.getHotInformationList().size());
        // Page size 10 and page number 2 mean the eleventh item comes first, which shows the two
        // values reached the server in that order.
        assertEquals("健康资讯 第11期", news.value.getHotInformationList().get(0).getTitle());
        assertEquals(2, bounty.value.getList().size());
        // Page 1 with size 2 returns two bounty entries.
        assertEquals("B1", bounty.value.getList().get(0).getSSkey());
    }

    @Test
    public void refusalReachesOnErrorWithTheServersText() throws Exception {
        final Recorder<Account> login = new Recorder<>();
        RequestManager.getInstance(context).loginAccount("13800000001", "wrong", "", login);
        await(() -> login.done);
        assertNull(login.value);
        assertTrue(login.error instanceof ApiException);
        assertEquals("密码错误", ((ApiException) login.error).getErrorMsg());
    }

    @Test
    public void unknownSessionReachesTheErrorListener() throws Exception {
        ResponseTypeAdapterFactory.setErrorListener(new ErrorListener() {
            @Override
            public void onError(String error) {
                expired = error;
            }
        });
        storeSession(context, "U1001", "no-such-session");
        final Recorder<User> user = new Recorder<>();
        RequestManager.getInstance(context).getUserInfo(user);
        // Waits for both the observer's error and the listener, since the listener call is posted
        // to the main looper on its own.
        await(() -> user.done && expired != null);
        // -999 is the code the type adapter factory treats as an expired login.
        assertEquals(-999, ((ApiException) user.error).getErrorCode());
        assertEquals("登录已过期，请重新登录", expired);
    }
}
