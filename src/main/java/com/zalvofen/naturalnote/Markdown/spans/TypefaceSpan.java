/*
 * Replaces the typeface on the paint used to draw the spanned text and on the paint used to
 * measure it, so line widths used for layout match the glyphs drawn.
 */
package com.zalvofen.naturalnote.Markdown.spans;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public TypefaceSpan(Typeface typeface) {
        super();
        this.typeface = typeface;
    }

    /**
     * Both update methods go through here; setting the typeface on only one paint would make
     * measured and drawn widths disagree.
     */
    private static void applyTypeface(Paint paint, Typeface typeface) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
