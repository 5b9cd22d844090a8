/*
 * Turns markdown in an editable into display spans, and can strip the syntax out. Styling first
 * clears the span classes it manages, then runs four patterns in order, each match getting fresh
 * spans from SyntaxSpanFactory over the whole match including its markers. removeMarkdownSyntax
 * matches on a snapshot string and shifts each match back by what was already deleted.
 */
package com.zalvofen.naturalnote.Markdown;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineBackgroundSpan;
import android.text.style.LineHeightSpan;
import android.text.style.ParagraphStyle;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;

import com.zalvofen.naturalnote.Application.AppConstants;
import com.zalvofen.naturalnote.Markdown.spans.IndentTextSizeSpan;
import com.zalvofen.naturalnote.Markdown.spans.TypefaceSpan;
import com.zalvofen.naturalnote.SimpleProfiler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarkdownStyler {

    /**
     * Timing logs are enabled only when AppConstants.isPremium() returns true at construction.
     */
    SimpleProfiler profiler = new SimpleProfiler().setEnabled(AppConstants.isPremium());

    /**
     * Removes the spans of the given class from the editable
     * @param editable editable
     * @param spanClass class of spans to be removed
     * @param <T> type of character style - TypefaceSpan, StrikethroughSpan etc..
     */
    private <T extends CharacterStyle> void removeSpans(Editable editable, Class<T> spanClass) {

        // getSpans over the full length returns every span of the class, whatever set it, so
        // matching spans from other sources are removed too.
        T[] spans = editable.getSpans(0, editable.length(), spanClass);

        for (int i = spans.length; i > 0; i--) {

            editable.removeSpan(spans[i - 1]);
        }
    }

    /**
     * Separate from removeSpans because LineBackgroundSpan and LineHeightSpan are ParagraphStyle
     * rather than CharacterStyle types.
     */
    private <T extends ParagraphStyle> void removeParagraphSpans(Editable editable, Class<T> spanClass) {

        T[] spans = editable.getSpans(0, editable.length(), spanClass);

        for (int i = spans.length; i > 0; i--) {

            editable.removeSpan(spans[i - 1]);
        }
    }

    public SpannableStringBuilder applyStyles(SpannableStringBuilder builder) {

        // Clear any existing spans

        clearSpans(builder);

        // Now apply each style

        profiler.start();
            // Profiling starts after clearing, so the first logged time covers header matching
            // only.
            applyPattern(builder, MarkdownPattern.HEADER.pattern, SyntaxType.MarkdownSyntaxHeaders);
        profiler.logAndRestart("Header Spans");

        applyPattern(builder, MarkdownPattern.BOLD.pattern, SyntaxType.MarkdownSyntaxBold);
        profiler.logAndRestart("Bold Spans");

        applyPattern(builder, MarkdownPattern.ITALICS.pattern, SyntaxType.MarkdownSyntaxItalic);
        profiler.logAndRestart("Italic Spans");

        applyPattern(builder, MarkdownPattern.QUOTE.pattern, SyntaxType.MarkdownSyntaxBlockquotes);
        profiler.logAndRestart("Blockquote Spans");

        return builder;
    }

    /**
     * Also called from the editor's beforeTextChanged, and it names every span class
     * SyntaxSpanFactory creates, so no old style survives an edit.
     */
    protected void clearSpans(Editable editable) {
        // Remove all the old CharacterStyle spans

        removeSpans(editable, TextAppearanceSpan.class);
        removeSpans(editable, ForegroundColorSpan.class);
        removeSpans(editable, BackgroundColorSpan.class);
        removeSpans(editable, StrikethroughSpan.class);
        removeSpans(editable, AbsoluteSizeSpan.class);
        removeSpans(editable, RelativeSizeSpan.class);
        removeSpans(editable, IndentTextSizeSpan.class);
        removeSpans(editable, TypefaceSpan.class);
        removeSpans(editable, StyleSpan.class);

        // Remove the old ParagraphStyle spans

        removeParagraphSpans(editable, LineBackgroundSpan.class);
        removeParagraphSpans(editable, LineHeightSpan.class);
    }

    protected void applyPattern(Editable editable, Pattern pattern, SyntaxType type) {

        Matcher matcher = pattern.matcher(editable);

        while (matcher.find()) {
            // New span objects per match are needed because setting a span object that is already
            // in the text moves it instead of adding a second one.
            CharacterStyle[] spans = SyntaxSpanFactory.createSpans(type);

            // A null array, as for MarkdownSyntaxUnknown, leaves the match unstyled.
            if (spans != null) {
                for (CharacterStyle span : spans) {
                    // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a match outside its
                    // span until the next pass.
                    editable.setSpan(span, matcher.start(0), matcher.end(0), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    public SpannableStringBuilder removeMarkdownSyntax(SpannableStringBuilder builder) {

        // Matching runs on a String copy, so match offsets stay those of the original text while
        // the builder shrinks.
        Matcher deletionMatcher = MarkdownPattern.ALL_MARKDOWN_DELETION.pattern.matcher(builder.toString());

        int lengthDeleted = 0;

        while (deletionMatcher.find()) {

            // Skips a match whose shifted end would lie past the builder's current end.
            if (deletionMatcher.end() - lengthDeleted <= builder.length()) {

                builder.delete(deletionMatcher.start() - lengthDeleted, deletionMatcher.end() - lengthDeleted);
                // Example: matches at 0-2 and 5-7 delete 0-2 first, then 3-5 after the shift of 2.
                lengthDeleted += (deletionMatcher.end() - deletionMatcher.start());
            }
        }

        return builder;
    }
}
