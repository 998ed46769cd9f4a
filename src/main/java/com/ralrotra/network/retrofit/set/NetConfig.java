/*
 * Static settings shared by RetrofitClient and ResponseTypeAdapterFactory, where debug can change
 * at runtime.
 */
package com.ralrotra.network.retrofit.set;

public class NetConfig {

    public static boolean debug = true;// 接口调试开关
    public static final int timeoutSeconds = 20; //每次请求超时秒数
    public static final String httpClientTag = "HttpClient";

}
