/*
 * A text span that replaces the paint's typeface with the given Typeface and its colour with the
 * given value. The family name passed to TypefaceSpan is not what gets drawn, because both update
 * methods set the typeface themselves.
 */
package com.example.mobiletracker.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A span that draws its text in the given typeface and colour.
 */
public class CustomTypeFaceSpan extends TypefaceSpan {

    private final Typeface newType;
    private final int color;

    public CustomTypeFaceSpan(String family, Typeface type, int color) {
        super(family);
        newType = type;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, newType);
        ds.setColor(color);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // The measure pass sets the typeface too, so text is sized with the font it is drawn in.
        // Colour is skipped here because it does not change size.
        applyCustomTypeFace(paint, newType);
    }

    private static void applyCustomTypeFace(Paint paint, Typeface tf) {
        paint.setTypeface(tf);
    }
}
