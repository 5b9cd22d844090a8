/*
 * Maps each SyntaxType to a new array of display spans for MarkdownStyler to attach over one
 * pattern match. Every call builds fresh span objects and reads sizes and typefaces from the
 * application context at that moment. Types with no case of their own fall to default and return
 * null, so they get no styling.
 */
package com.zalvofen.naturalnote.Markdown;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import com.zalvofen.naturalnote.Application.AppConstants;
import com.zalvofen.naturalnote.Application.MyApplication;
import com.zalvofen.naturalnote.Markdown.spans.IndentTextSizeSpan;
import com.zalvofen.naturalnote.Markdown.spans.TypefaceSpan;
import com.zalvofen.naturalnote.util.PreferenceReader;

public class SyntaxSpanFactory {

    public static CharacterStyle[] createSpans(SyntaxType syntaxType) {

        // A null syntaxType throws NullPointerException here and does not reach default.
        switch (syntaxType) {

            // default shares the Unknown branch, so MarkdownSyntaxULLists, MarkdownSyntaxOLLists
            // and NumberOfMarkdownSyntax all yield null.
            default:
            case MarkdownSyntaxUnknown:
                return null;
            case MarkdownSyntaxCodeBlock:
                return new CharacterStyle[]{

                    new BackgroundColorSpan(Color.parseColor("#fafafa"))};
            case MarkdownSyntaxInlineCode:

                return new CharacterStyle[]{

                    new ForegroundColorSpan(Color.parseColor("#C2B17A"))} ;
            case MarkdownSyntaxBold:

                return new CharacterStyle[]{

                    new StyleSpan(Typeface.BOLD)};
            // Two spans go on each match: an IndentTextSizeSpan built from two dp paddings
            // converted to pixels, and an italic StyleSpan.
            case MarkdownSyntaxBlockquotes:
                return new CharacterStyle[]{

                    new IndentTextSizeSpan(
                        PreferenceReader.dpToPx(AppConstants.standardPadding, MyApplication.getAppContext()),
                        PreferenceReader.dpToPx(AppConstants.mediumPadding, MyApplication.getAppContext())
                    ),
                    new StyleSpan(Typeface.ITALIC)
                };
            case MarkdownSyntaxDeletions:

                return new CharacterStyle[]{

                        new StrikethroughSpan()
                };
            case MarkdownSyntaxItalic:

                return new CharacterStyle[]{

                        new StyleSpan(Typeface.ITALIC)
                };
            case MarkdownSyntaxHeaders:
                // The header size is the sum of two padding sizes, given in pixels because dip
                // is false.
                return new CharacterStyle[]{

                        new AbsoluteSizeSpan(
                                PreferenceReader.spToPx(AppConstants.standardPadding, MyApplication.getAppContext()) +
                                PreferenceReader.spToPx(AppConstants.smallPadding, MyApplication.getAppContext()),
                                false
                        ),
                        new TypefaceSpan(MyApplication.getRalewayBoldTypeface())
                };
            case MarkdownSyntaxLinks:

                return new CharacterStyle[] {

                        new ForegroundColorSpan(Color.BLUE)
                };
            case MarkdownSyntaxQuotes:

                return new CharacterStyle[]{

                        new ForegroundColorSpan(Color.LTGRAY)
                };
        }
    }
}
