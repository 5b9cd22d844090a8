/*
 * Converts dp and sp sizes to whole pixels with the context's display metrics, and puts plain text
 * on the system clipboard.
 */
package com.zalvofen.naturalnote.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions to whole pixels, and the clipboard.
 */
public class PreferenceReader {

    /**
     * dp to px, e.g. 16 dp at density 2 gives 32.
     */
    public static int dpToPx(float dp, Context context) {
        // applyDimension multiplies by density, and Math.round then turns, say, 1.5 dp at density
        // 1.5 (2.25 px) into 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * sp to px, following the user's font scale.
     */
    public static int spToPx(float sp, Context context) {
        // SP uses the scaled density, e.g. 14 sp at density 2 with font scale 1.3 gives 36.4,
        // which rounds to 36.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Replaces the clipboard content with the text as a plain-text clip.
     */
    public static void addClipboardText(Context context, CharSequence text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label; what pastes is the given text.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
