/*
 * Single-method callback that hands the caller an int named as a permission result.
 */
package com.quamerel.pro.appgame.util;

public interface ResultCallback {

    void onResult(int permResult);
}
