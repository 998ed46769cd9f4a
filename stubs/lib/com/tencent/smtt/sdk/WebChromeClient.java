// A small stand-in for WebChromeClient of the Tencent X5 web SDK (com.tencent.smtt), written from
// its callers in this app: the platform's android.webkit.WebChromeClient under the SDK's name.
package com.tencent.smtt.sdk;

/**
 * The SDK's WebChromeClient does not extend the platform's.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {
}
