package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads size: a width and a height in dp.
 */
public class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
