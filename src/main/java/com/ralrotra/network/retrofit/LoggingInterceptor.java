/*
 * OkHttp interceptor that writes two debug lines per call, one before sending and one after the
 * reply arrives.
 */
package com.ralrotra.network.retrofit;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and URL and the reply's code and body under the given tag.
 */
public class LoggingInterceptor implements Interceptor {

    private String name = "HttpClient";

    public LoggingInterceptor setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Logged before proceed, so the request appears in the log even if the call then fails.
        Log.d(name, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // peekBody reads a copy of at most 64 KiB and leaves the body itself unread for the
        // caller; longer bodies are cut off in the log.
        Log.d(name, response.code() + " " + response.peekBody(64 * 1024).string());
        return response;
    }
}
