/*
 * FrameLayout that passes its width spec as both measure specs, so its height follows its width.
 * For example, an exact 300px width gives a 300px height, whatever height the parent offers.
 */
package com.zalvofen.naturalnote.CustomControls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
