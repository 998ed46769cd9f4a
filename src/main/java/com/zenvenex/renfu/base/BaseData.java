/*
 * Holds the description text that every reply carries; getRspDesc turns a missing description into
 * an empty string, so screens never receive null.
 */
package com.zenvenex.renfu.base;

/**
 * The reply envelope every response shares. The status code (rescode) is checked by
 * ResponseTypeAdapterFactory before parsing; the screens read only the description.
 */
public class BaseData {

    private String resdesc;

    public String getRspDesc() {
        return resdesc == null ? "" : resdesc;
    }
}
