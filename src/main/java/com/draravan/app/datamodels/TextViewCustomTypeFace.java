package com.draravan.app.datamodels;

import android.content.Context;
import android.view.View;

/**
 * Describes one styled piece of a composed message: its text, font, font family, size in pixels
 * and colour, and optionally a click. Utils turns a list of these into one Spannable. When
 * clickable, a click on the piece reaches the listener with a view whose id is the number in id
 * and whose tag is tag (e.g. a user id, a post id or a notification).
 */
public class TextViewCustomTypeFace {

    private Context context;
    private String textToSpan;
    private String fontFamily;
    private String fontFamilyType;
    private int textSize;
    private int textColor;
    private String id;
    private Object tag;
    private boolean clickable;
    private View.OnClickListener onClickListener;

    public void setContext(Context context) {
        this.context = context;
    }

    public String getTextToSpan() {
        return textToSpan;
    }

    public void setTextToSpan(String textToSpan) {
        this.textToSpan = textToSpan;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public String getFontFamilyType() {
        return fontFamilyType;
    }

    public void setFontFamilyType(String fontFamilyType) {
        this.fontFamilyType = fontFamilyType;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
