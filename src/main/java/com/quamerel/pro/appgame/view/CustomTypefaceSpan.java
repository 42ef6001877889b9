package com.quamerel.pro.appgame.view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws and measures text with the given typeface, in bold where asked.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;
    private final boolean bold;

    public CustomTypefaceSpan(String family, Typeface typeface, boolean bold) {
        super(family);
        this.typeface = typeface;
        this.bold = bold;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
        paint.setFakeBoldText(bold);
    }
}
