/*
 * Declares a final class with no members.
 */
package com.ralrotra.network.retrofit;

public final class RetrofitUtils {
}
