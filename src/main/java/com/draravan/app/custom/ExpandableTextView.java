package com.draravan.app.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draravan.app.R;

/**
 * Holds a text view (R.id.expandable_text) and a toggle (R.id.expand_collapse). Text longer than
 * MAX_COLLAPSED_LINES is cut to that many lines with a "More" toggle, and "Less" cuts it again.
 * The state of each list position is kept in the caller's SparseBooleanArray (collapsed unless it
 * says otherwise), so a recycled row shows its own state.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 4;

    private TextView tvText;
    private TextView tvToggle;
    private boolean collapsed = true;
    private SparseBooleanArray collapsedStatus;
    private int position;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvText = (TextView) findViewById(R.id.expandable_text);
        tvToggle = (TextView) findViewById(R.id.expand_collapse);
        tvText.setEllipsize(TextUtils.TruncateAt.END);
        tvToggle.setOnClickListener(this);
    }

    /**
     * The listener gets the taps on the text itself.
     */
    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position, View.OnClickListener listener) {
        this.collapsedStatus = collapsedStatus;
        this.position = position;
        collapsed = collapsedStatus.get(position, true);
        tvText.setOnClickListener(listener);
        tvText.setText(text);
        requestLayout();
    }

    @Override
    public void onClick(View view) {
        collapsed = !collapsed;
        collapsedStatus.put(position, collapsed);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure the whole text first to learn whether it needs the toggle at all.
        tvToggle.setVisibility(GONE);
        tvText.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (tvText.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (collapsed) {
            tvText.setMaxLines(MAX_COLLAPSED_LINES);
        }
        tvToggle.setText(collapsed ? "More" : "Less");
        tvToggle.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
