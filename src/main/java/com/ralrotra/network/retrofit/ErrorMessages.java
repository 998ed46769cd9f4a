/*
 * Holds the fixed user-facing messages that ApiExceptionMapper puts into an ApiException, one per
 * kind of failure, with requestFailedMsg as the default.
 */
package com.ralrotra.network.retrofit;

public class ErrorMessages {
    public static final String requestFailedMsg = "网络请求失败，请重试！";
    public static final String serverError = "服务器错误";
    public static final String serverNotFound = "找不到服务器";
    public static final String dataError = "数据传输错误";
    public static final String slowNetwork = "网速太慢了";
    public static final String weakNetwork = "网络开小差了";
    public static final String connectFailed = "网络连接失败";
    public static final String networkLost = "网络迷路走丢了";
}
