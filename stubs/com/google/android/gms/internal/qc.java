package com.google.android.gms.internal;

/**
 * Stand-in for the play-services marker annotation on generated ad classes.
 */
public @interface qc {
}
