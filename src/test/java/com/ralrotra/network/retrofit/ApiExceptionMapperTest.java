/*
 * Checks how ApiExceptionMapper.toApiException turns a thrown failure into an ApiException with a
 * code and a message. It runs under Robolectric because the Android NetworkErrorException class is
 * used. Each test passes one throwable through assertMapped, which maps it and compares both
 * fields. HTTP errors keep their status code, while parse and network failures fall to the
 * mapper's shared codes with texts from ErrorMessages.
 */
package com.ralrotra.network.retrofit;

import static org.junit.Assert.assertEquals;

import android.accounts.NetworkErrorException;

import com.google.gson.JsonParseException;
import com.ralrotra.network.retrofit.set.ApiException;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiExceptionMapperTest {

    /**
     * Builds a retrofit HttpException for the given status with an empty plain-text body, so only
     * the status code differs between cases.
     */
    private static HttpException http(int code) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("text/plain"), "")));
    }

    private static void assertMapped(Throwable e, int code, String msg) {
        ApiException result = ApiExceptionMapper.toApiException(e);
        assertEquals(code, result.getErrorCode());
        assertEquals(msg, result.getErrorMsg());
    }

    @Test
    public void httpStatusesKeepTheirCodeAndPickAText() {
        assertMapped(http(500), 500, ErrorMessages.serverError);
        assertMapped(http(404), 404, ErrorMessages.serverNotFound);
        // A status with no dedicated text keeps the exception's own message, which retrofit builds
        // from the code and the error response's message.
        assertMapped(http(403), 403, "HTTP 403 Response.error()");
    }

    @Test
    public void parseFailuresAreDataErrors() {
        assertMapped(new JsonParseException("x"), ApiExceptionMapper.codeData, ErrorMessages.dataError);
        assertMapped(new JSONException("x"), ApiExceptionMapper.codeData, ErrorMessages.dataError);
    }

    @Test
    public void networkFailuresGetTheirTexts() {
        assertMapped(new TimeoutException(), ApiExceptionMapper.codeUnknown, ErrorMessages.slowNetwork);
        assertMapped(new NetworkErrorException(), ApiExceptionMapper.codeUnknown, ErrorMessages.weakNetwork);
        assertMapped(new ConnectException(), ApiExceptionMapper.codeUnknown, ErrorMessages.connectFailed);
        assertMapped(new UnknownHostException(), ApiExceptionMapper.codeUnknown, ErrorMessages.networkLost);
    }

    @Test
    public void mappedAndOtherFailures() {
        // An ApiException passes through with its own code and message unchanged, while any other
        // throwable gets code 99 and keeps its own message.
        assertMapped(new ApiException(7, "验证码错误"), 7, "验证码错误");
        assertMapped(new IllegalStateException("boom"), 99, "boom");
    }
}
