package com.google.android.gms.internal;

/**
 * Stand-in for the play-services delegate that firebase.a.a wraps.
 */
public interface cr {
}
