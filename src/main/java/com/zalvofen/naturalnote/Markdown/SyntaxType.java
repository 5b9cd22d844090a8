/*
 * Names the markdown constructs that SyntaxSpanFactory maps to spans or to null.
 */
package com.zalvofen.naturalnote.Markdown;

public enum SyntaxType {

    MarkdownSyntaxUnknown,
    MarkdownSyntaxHeaders,
    MarkdownSyntaxLinks,
    MarkdownSyntaxBold,
    MarkdownSyntaxItalic,
    MarkdownSyntaxDeletions,
    MarkdownSyntaxQuotes,
    MarkdownSyntaxInlineCode,
    MarkdownSyntaxCodeBlock,
    MarkdownSyntaxBlockquotes,
    MarkdownSyntaxULLists,
    MarkdownSyntaxOLLists,

    /**
     * Its ordinal, 12, equals the count of constants before it.
     */
    NumberOfMarkdownSyntax
}
