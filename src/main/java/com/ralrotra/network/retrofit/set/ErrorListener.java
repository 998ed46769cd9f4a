/*
 * Receives the server description when ResponseTypeAdapterFactory sees the login-expired code.
 */
package com.ralrotra.network.retrofit.set;

public interface ErrorListener {
    void onError(String error);
}
