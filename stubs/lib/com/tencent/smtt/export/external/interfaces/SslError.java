// A small stand-in for SslError of the Tencent X5 web SDK (com.tencent.smtt), written from its
// callers in this app: the certificate error handed to WebViewClient.onReceivedSslError. The
// callers read nothing from it.
package com.tencent.smtt.export.external.interfaces;

/**
 * This is empty here; the SDK's SslError offers getPrimaryError and getUrl.
 */
public interface SslError {
}
