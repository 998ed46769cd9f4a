/*
 * Unchecked exception carrying a numeric code and a message meant for the user.
 */
package com.ralrotra.network.retrofit.set;

/**
 * A request failure with a code and a text that can be shown to the user.
 */
public class ApiException extends RuntimeException {

    private int errorCode;
    private String errorMsg;

    /**
     * Leaves the code at 0 and both messages null.
     */
    public ApiException() {
    }

    public ApiException(int errorCode, String errorMsg) {
        // getMessage matches errorMsg only as set here; a later setErrorMsg changes just the
        // field.
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
