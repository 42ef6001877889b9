package com.google.android.gms.common.internal;

/**
 * Stand-in for the play-services preconditions.
 */
public final class c {

    /**
     * Rejects a null reference, and returns any other unchanged.
     */
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
