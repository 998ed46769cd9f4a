/*
 * Builds Retrofit service proxies whose calls return RxJava 2 types and whose JSON bodies pass
 * through a Gson wrapped with ResponseTypeAdapterFactory, so a non-success envelope fails as an
 * ApiException. Every service shares one lazily built OkHttpClient.
 */
package com.ralrotra.network.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrotra.network.retrofit.set.NetConfig;
import com.ralrotra.network.retrofit.set.ResponseTypeAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static OkHttpClient client = null;


    /**
     * 普通的使用Okhttp拦截请求
     **/
    public static <T> T create(Class<T> clazz, String baseUrl) {
        // A new Gson and Retrofit are built on each create call, and only the OkHttpClient is
        // reused.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ResponseTypeAdapterFactory("data")).create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        // retrofit.create returns a proxy that implements the interface clazz, and calling its
        // methods issues the requests.
        return retrofit.create(clazz);
    }

    /**
     * 获取client,调试时添加日志拦截器
     *
     * @return client
     */
    private static OkHttpClient getClient() {
        // Built once on first use and shared by every service from create, whatever its base URL.
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // NetConfig.debug is read only when the client is first built, so changing it later
            // neither adds nor removes the logging interceptor.
            if (NetConfig.debug) {
                builder.addInterceptor(new LoggingInterceptor().setName(NetConfig.httpClientTag));
            }
            // With timeoutSeconds at 20, connect, read and write may each take up to 20 seconds.
            builder.connectTimeout(NetConfig.timeoutSeconds, TimeUnit.SECONDS);
            builder.readTimeout(NetConfig.timeoutSeconds, TimeUnit.SECONDS);
            builder.writeTimeout(NetConfig.timeoutSeconds, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
            client = builder.build();
        }
        return client;
    }

}
