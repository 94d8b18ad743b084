package com.draravan.app.custom.mentions2;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.Theming;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * @mentions in an EditText. Typing '@' (at the start or after a space) and then a word is a query:
 * the QueryListener gets the word on every change and the SuggestionsListener is told to show
 * suggestions; when the cursor leaves the word both are told it ended. insertMention puts the
 * chosen user's text in place of the query. Each mention is a highlighted span over its text, so
 * it moves with edits around it; editing inside it turns it back into plain text.
 * updateMentions gives the message as HTML with every mention as a link to /users/{id}.
 */
public class Mentions {

    private final EditText editText;
    private final SuggestionsListener suggestionsListener;
    private final QueryListener queryListener;
    private boolean querying;

    private Mentions(Builder builder) {
        editText = builder.editText;
        suggestionsListener = builder.suggestionsListener;
        queryListener = builder.queryListener;
        editText.addTextChangedListener(new MentionWatcher());
    }

    public static class Builder {
        private final EditText editText;
        private SuggestionsListener suggestionsListener;
        private QueryListener queryListener;

        public Builder(Context context, EditText editText) {
            this.editText = editText;
        }

        public Builder suggestionsListener(SuggestionsListener suggestionsListener) {
            this.suggestionsListener = suggestionsListener;
            return this;
        }

        public Builder queryListener(QueryListener queryListener) {
            this.queryListener = queryListener;
            return this;
        }

        public Mentions build() {
            return new Mentions(this);
        }
    }

    /**
     * Replaces the '@' query before the cursor (or inserts at the cursor when there is none) with
     * the mention's text and a space, and puts the cursor after them.
     */
    public void insertMention(Mention mention) {
        Editable text = editText.getText();
        int end = Selection.getSelectionEnd(text);
        if (end < 0) {
            end = text.length();
        }
        int start = queryStart(text, end);
        if (start < 0) {
            start = end;
        }
        text.replace(start, end, mention.mention + " ");
        mention.mentionOffset = start;
        mention.mentionLength = mention.mention.length();
        mark(text, mention);
        editText.setSelection(start + mention.mentionLength + 1);
    }

    /**
     * Marks mentions already in the text, at their offsets and lengths.
     */
    public void addMentions(List<Mention> mentions) {
        Editable text = editText.getText();
        for (Mention mention : mentions) {
            mark(text, mention);
        }
    }

    /**
     * The text as HTML: plain parts escaped (line breaks as <br>), each mention as
     * <a href="/users/{id}">@Name</a>. The mentions' offsets and lengths are brought up to date.
     */
    public String updateMentions() {
        final Editable text = editText.getText();
        MentionSpan[] spans = text.getSpans(0, text.length(), MentionSpan.class);
        Arrays.sort(spans, new Comparator<MentionSpan>() {
            @Override
            public int compare(MentionSpan a, MentionSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        StringBuilder html = new StringBuilder();
        int last = 0;
        for (MentionSpan span : spans) {
            Mention mention = span.mention;
            mention.mentionOffset = text.getSpanStart(span);
            mention.mentionLength = text.getSpanEnd(span) - mention.mentionOffset;
            html.append(escape(text.subSequence(last, mention.mentionOffset)))
                    .append("<a href=\"").append(AppConstants.USERS_SLASH).append(mention.userId).append("\">")
                    .append(escape(mention.mention)).append("</a>");
            last = mention.mentionOffset + mention.mentionLength;
        }
        return html.append(escape(text.subSequence(last, text.length()))).toString();
    }

    private static String escape(CharSequence plain) {
        return TextUtils.htmlEncode(plain.toString()).replace("\n", "<br>");
    }

    private static void mark(Editable text, Mention mention) {
        text.setSpan(new MentionSpan(mention), mention.mentionOffset, mention.mentionOffset + mention.mentionLength,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Index of the '@' that starts the word ending at the cursor, or -1 when that word is not a
     * query: no '@' at its start, the '@' follows a letter (an e-mail address), or it belongs to a
     * mention.
     */
    private static int queryStart(Spanned text, int cursor) {
        for (int i = cursor - 1; i >= 0; i--) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                return -1;
            }
            if (c == '@') {
                boolean wordStart = i == 0 || Character.isWhitespace(text.charAt(i - 1));
                boolean inMention = text.getSpans(i, i + 1, MentionSpan.class).length > 0;
                return wordStart && !inMention ? i : -1;
            }
        }
        return -1;
    }

    private static class MentionSpan extends ForegroundColorSpan {
        final Mention mention;

        MentionSpan(Mention mention) {
            super(Theming.getColor("active_text"));
            this.mention = mention;
        }
    }

    private class MentionWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A mention whose text was edited is no longer a mention.
            for (MentionSpan span : s.getSpans(0, s.length(), MentionSpan.class)) {
                if (!TextUtils.equals(s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)), span.mention.mention)) {
                    s.removeSpan(span);
                }
            }
            int cursor = Selection.getSelectionEnd(s);
            int at = queryStart(s, cursor);
            if (at >= 0) {
                if (!querying) {
                    querying = true;
                    suggestionsListener.displaySuggestions(true);
                }
                queryListener.onQueryReceived(s.subSequence(at + 1, cursor).toString());
            } else if (querying) {
                querying = false;
                queryListener.onQueryReceived("");
                suggestionsListener.displaySuggestions(false);
            }
        }
    }
}
