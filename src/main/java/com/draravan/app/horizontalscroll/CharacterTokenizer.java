/*
 * Splits the text of a multi-value autocomplete field at any of a set of separator characters.
 * findTokenStart walks back from the cursor to just after the previous separator and then skips
 * spaces. findTokenEnd walks forward to the next separator or to the end of the text.
 * terminateToken appends a separator and a space after a chosen completion, unless the text
 * already ends with a separator, and copies any spans onto the result.
 */
package com.draravan.app.horizontalscroll;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;

public class CharacterTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    ArrayList<Character> mSplitChar;

    CharacterTokenizer(char[] splitChar) {
        mSplitChar = new ArrayList<>(splitChar.length);
        for (char c : splitChar) {
            mSplitChar.add(c);
        }
    }


    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;

        while (i > 0 && !mSplitChar.contains(text.charAt(i - 1))) {
            i--;
        }
        // Example with separators {','}: for text "a, bob" and cursor 6, the first loop stops at 2
        // and this loop moves on to 3, the start of "bob".
        while (i < cursor && text.charAt(i) == ' ') {
            i++;
        }

        return i;
    }


    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();
        while (i < len) {
            if (mSplitChar.contains(text.charAt(i))) {
                return i;
            } else {
                i++;
            }
        }

        return i;
    }


    @Override
    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();

        // Trailing spaces are ignored, so "bob, " already counts as terminated and is returned
        // unchanged.
        while (i > 0 && text.charAt(i - 1) == ' ') {
            i--;
        }

        if (i > 0 && mSplitChar.contains(text.charAt(i - 1))) {
            return text;
        } else {
            String split;
            // A leading space separator is passed over for the next one: with {' ', ','} or with
            // only {','}, "bob" becomes "bob, ".
            if (mSplitChar.size() > 1 && mSplitChar.get(0) == ' ') {
                split = mSplitChar.get(1) + " ";
            } else {
                split = mSplitChar.get(0) + " ";
            }
            if (text instanceof Spanned) {
                SpannableString sp = new SpannableString(text + split);
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                        Object.class, sp, 0);
                return sp;
            } else {
                return text + split;
            }
        }
    }
}
