package com.draravan.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView for the terms dialog that reports when the reader has scrolled to the end.
 */
public class EulaWebView extends WebView {

    public interface OnBottomReachedListener {
        void onBottomReached();
    }

    private OnBottomReachedListener onBottomReachedListener;

    public EulaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The content height is in CSS pixels; the scale turns it into view pixels.
        if (onBottomReachedListener != null && t + getHeight() >= (int) Math.floor(getContentHeight() * getScale())) {
            onBottomReachedListener.onBottomReached();
        }
    }
}
