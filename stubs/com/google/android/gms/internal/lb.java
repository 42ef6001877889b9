package com.google.android.gms.internal;

/**
 * Stand-in for the play-services raw content ad, as the ad service hands it over.
 */
public interface lb {
}
