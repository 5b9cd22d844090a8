/*
 * Sets one fixed text size on the paints used both to draw and to measure the spanned text, and
 * indents every line of the span by one fixed margin, drawing nothing inside that margin.
 */
package com.zalvofen.naturalnote.Markdown.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.text.style.MetricAffectingSpan;

public class IndentTextSizeSpan extends MetricAffectingSpan implements LeadingMarginSpan {

    /**
     * Passed straight to TextPaint.setTextSize, so the value is in pixels, not sp.
     */
    private final int textSize;
    private final int leadingMargin;

    public IndentTextSizeSpan(int textSize, int leadingMargin) {
        super();
        this.textSize = textSize;
        this.leadingMargin = leadingMargin;
    }

    private void applyTextSize(TextPaint paint) {
        paint.setTextSize(textSize);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTextSize(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTextSize(paint);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return leadingMargin;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
    }
}
