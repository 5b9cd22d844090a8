/*
 * Compiles each regular expression once, when the enum loads, so every caller shares the same
 * Pattern through the public field instead of compiling it again.
 */
package com.zalvofen.naturalnote.Markdown;

import java.util.regex.Pattern;

/**
 * Markdown patterns. Group 0 of each match is the whole marked-up text, markers included.
 */
public enum MarkdownPattern {

    /** A whole line starting with "# ". */
    HEADER("(?m)^# .*$"),
    /** "**text**" on one line. */
    BOLD("\\*\\*[^*\\n]+\\*\\*"),
    /** "*text*" on one line; a '*' next to another '*' is a bold marker, so "**word**" gives none. */
    ITALICS("(?<!\\*)\\*(?!\\*)[^*\\n]+\\*(?!\\*)"),
    /** A whole line starting with "> ". */
    QUOTE("(?m)^> .*$"),
    /**
     * One or more word characters (letters, digits, underscore), for finding the word around a
     * cursor.
     */
    ALL_WORDS("\\w+"),
    /** Each marker stripped from previews: "# " and "> " at a line start, "**" and "*". */
    ALL_MARKDOWN_DELETION("(?m)^# |^> |\\*\\*|\\*");

    public final Pattern pattern;

    MarkdownPattern(String regex) {
        this.pattern = Pattern.compile(regex);
    }
}
