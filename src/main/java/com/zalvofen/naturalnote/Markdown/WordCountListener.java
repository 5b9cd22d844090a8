/*
 * Receives the editor's word count each time it changes.
 */
package com.zalvofen.naturalnote.Markdown;

public interface WordCountListener {

    void onWordCountChanged(int wordCount);
}
