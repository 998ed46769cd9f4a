// A small stand-in for SslErrorHandler of the Tencent X5 web SDK (com.tencent.smtt), written from
// its callers in this app: the answer to a certificate error.
package com.tencent.smtt.export.external.interfaces;

/**
 * The SDK's handler also has proceed.
 */
public interface SslErrorHandler {

    /**
     * Stops loading the page whose certificate is bad.
     */
    void cancel();
}
