/*
 * Turns any failure from a request into an ApiException with a code and a user-facing message,
 * then logs the pair and returns it. The first branch that matches the exception type decides the
 * result. HTTP errors keep their status code and parse errors get codeData. Timeout, network and
 * connection errors keep codeUnknown and get one message per kind. ApiExceptions pass their own
 * code and message through, and anything else gets code 99 with its own message.
 */
package com.ralrotra.network.retrofit;

import android.accounts.NetworkErrorException;
import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.orhanobut.logger.Logger;
import com.ralrotra.network.retrofit.set.ApiException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ApiExceptionMapper {

    private static final String logTag = "NetException";
    /**
     * The timeout, network and connection branches leave this code in place and change only the
     * message.
     */
    public static final int codeUnknown = -1;
    public static final int codeOther = -2;
    public static final int codeData = -3;
    private static final String serverErrorText = "500";
    private static final String notFoundText = "404";

    public static void reportError(final int errCode, final String errorMsg) {
    }

    public static ApiException toApiException(Throwable e) {
        ApiException result = new ApiException();
        String errorMsg = ErrorMessages.requestFailedMsg;
        int errorCode = codeUnknown;
        if (e instanceof HttpException) {
            HttpException err = (HttpException) e;
            errorCode = err.code();
            errorMsg = e.getMessage();
            // The HTTP message is matched by text, and "500" is tested first, so a message holding
            // both numbers maps to serverError.
            if (errorMsg.contains(serverErrorText)) {
                errorMsg = ErrorMessages.serverError;
            } else if (errorMsg.contains(notFoundText)) {
                errorMsg = ErrorMessages.serverNotFound;
            }
        } else if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof ParseException) {
            errorCode = codeData;
            errorMsg = ErrorMessages.dataError;
        } else if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
            errorMsg = ErrorMessages.slowNetwork;
        } else if (e instanceof NetworkErrorException) {
            errorMsg = ErrorMessages.weakNetwork;
        } else if (e instanceof ConnectException) {
            errorMsg = ErrorMessages.connectFailed;
        } else if (e instanceof UnknownHostException) {
            errorMsg = ErrorMessages.networkLost;
        } else if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            errorCode = apiException.getErrorCode();
            errorMsg = apiException.getErrorMsg();
        } else if (e instanceof Throwable) {
            errorCode = 99;
            // A failure without a message keeps requestFailedMsg.
            if (e.getMessage() != null) {
                errorMsg = e.getMessage();
            }
        } else {
            errorCode = codeOther;
        }
        result.setErrorCode(errorCode);
        result.setErrorMsg(errorMsg);
        Logger.d("ApiException errorCode==" + errorCode);
        Logger.d("ApiException errorMsg==" + errorMsg);
        return result;
    }

}
