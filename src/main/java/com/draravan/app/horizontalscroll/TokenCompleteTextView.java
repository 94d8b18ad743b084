package com.draravan.app.horizontalscroll;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

/**
 * The token field of com.tokenautocomplete, with the typed text (the text after the tokens that
 * is being completed) readable from outside and removable.
 */
public abstract class TokenCompleteTextView<T> extends com.tokenautocomplete.TokenCompleteTextView<T> {

    // Set from the library's constructor, so it must have no initializer.
    private MultiAutoCompleteTextView.Tokenizer tokenizer;

    public TokenCompleteTextView(Context context) {
        super(context);
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTokenizer(MultiAutoCompleteTextView.Tokenizer tokenizer) {
        super.setTokenizer(tokenizer);
        this.tokenizer = tokenizer;
    }

    @Override
    public String currentCompletionText() {
        return super.currentCompletionText();
    }

    /**
     * Removes the typed text, e.g. the search that a token was just picked from (the library
     * inserts a new token before it).
     */
    public void clearCompletionText() {
        String completionText = currentCompletionText();
        Editable text = getText();
        int end = tokenizer.findTokenEnd(text, getSelectionEnd());
        text.delete(end - completionText.length(), end);
    }
}
