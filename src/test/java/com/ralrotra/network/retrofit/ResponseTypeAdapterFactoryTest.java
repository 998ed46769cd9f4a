/*
 * Checks the Gson type adapter factory that reads rescode in each parsed reply. A reply with
 * rescode 0, or with no rescode at all, parses into the target type. A nonzero code throws
 * ApiException carrying the reply's resdesc. The code -999 also tells the static ErrorListener,
 * but only later, through the main looper.
 */
package com.ralrotra.network.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrotra.network.retrofit.set.ApiException;
import com.ralrotra.network.retrofit.set.ErrorListener;
import com.ralrotra.network.retrofit.set.ResponseTypeAdapterFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseTypeAdapterFactoryTest {

    static class Reply {
        int rescode;
        String resdesc;
        String name;
    }

    /**
     * These replies have no "data" member, and their fields still land directly in Reply.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ResponseTypeAdapterFactory("data")).create();
    private String expired;

    @After
    public void tearDown() {
        // The listener is static, so it is cleared after each test to keep it from reaching the
        // next one.
        ResponseTypeAdapterFactory.setErrorListener(null);
    }

    @Test
    public void successIsParsed() {
        Reply reply = gson.fromJson("{\"rescode\":0,\"resdesc\":\"ok\",\"name\":\"张三\"}", Reply.class);
        assertEquals("张三", reply.name);
        assertEquals("plain", gson.fromJson("{\"name\":\"plain\"}", Reply.class).name);
    }

    @Test
    public void refusalThrowsWithTheServersText() {
        try {
            gson.fromJson("{\"rescode\":3,\"resdesc\":\"密码错误\"}", Reply.class);
            fail();
        } catch (ApiException e) {
            assertEquals(3, e.getErrorCode());
            assertEquals("密码错误", e.getErrorMsg());
        }
    }

    @Test
    public void loginExpiredThrowsAndTellsTheListenerOnTheMainThread() {
        ResponseTypeAdapterFactory.setErrorListener(new ErrorListener() {
            @Override
            public void onError(String error) {
                expired = error;
            }
        });
        try {
            gson.fromJson("{\"rescode\":-999,\"resdesc\":\"登录过期\"}", Reply.class);
            fail();
        } catch (ApiException e) {
            assertEquals(-999, e.getErrorCode());
        }
        // The listener has not run yet when fromJson throws; idling the main looper delivers the
        // posted call, so it runs on the main thread.
        assertNull(expired);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录过期", expired);
    }
}
