/*
 * Finds the pattern match that touches a cursor and returns it as an immutable value holding its
 * text and bounds, or a not-found value anchored at the cursor.
 */
package com.zalvofen.naturalnote.Markdown;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The match of a pattern around a cursor position.
 */
public class PatternMatch {

    private final boolean found;
    private final String matchedText;
    private final int start;
    private final int end;

    private PatternMatch(boolean found, String matchedText, int start, int end) {
        this.found = found;
        this.matchedText = matchedText;
        this.start = start;
        this.end = end;
    }

    /**
     * The first match whose range holds the cursor, a cursor at either edge included. For example,
     * in "a word" with the cursor at 2 or 6, ALL_WORDS finds "word" at 2..6. Without one, found()
     * is false, the text is "" and start and end are the cursor. Never null.
     */
    public static PatternMatch find(String text, int cursor, Pattern pattern) {
        Matcher matcher = pattern.matcher(text);
        // Matches arrive in order of start, so once one starts past the cursor no later one can
        // hold it and the loop stops; in "a word" with the cursor at 1, "a" at 0..1 is returned
        // first.
        while (matcher.find() && matcher.start() <= cursor) {
            // end() is exclusive, so >= still counts a cursor placed right after the last
            // character of the match.
            if (matcher.end() >= cursor) {
                return new PatternMatch(true, matcher.group(), matcher.start(), matcher.end());
            }
        }
        return new PatternMatch(false, "", cursor, cursor);
    }

    public boolean found() {
        return found;
    }

    public String matchedText() {
        return matchedText;
    }

    public int start() {
        return start;
    }

    public int end() {
        return end;
    }
}
