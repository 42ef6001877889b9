package com.quamerel.pro.appgame.util;

/**
 * Billing stand-in: the response code of a billing call.
 */
public class BillingResult {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    private final int response;

    public BillingResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
