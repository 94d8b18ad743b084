package com.draravan.app.custom.mentions2;

/**
 * Told true when a mention starts being typed (fresh suggestions wanted) and false when it ends.
 */
public interface SuggestionsListener {
    void displaySuggestions(boolean display);
}
