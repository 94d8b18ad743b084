/*
 * Shows each selected object in the token field as a chip inflated from skill_view, with the
 * SkillItem's name as its only text. The inflated view is not attached to the parent.
 * defaultObject ignores the typed text and returns an empty string.
 */
package com.draravan.app.horizontalscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.SkillItem;

public class RecipientSkillView extends TokenCompleteTextView<Object> {

    public RecipientSkillView(Context context) {
        super(context);
    }

    public RecipientSkillView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecipientSkillView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getViewForObject(Object object) {

        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout mainLayout = (RelativeLayout) l.inflate(R.layout.skill_view, (ViewGroup) getParent(), false);

        TextView tvSkillName = (TextView) mainLayout.findViewById(R.id.tv_skillname);

        // Objects reaching this method must be SkillItem instances, or the cast throws
        // ClassCastException.
        SkillItem skillItem = (SkillItem) object;
        tvSkillName.setText(skillItem.getName());

        return mainLayout;
    }

    @Override
    protected Object defaultObject(String completionText) {
        return "";
    }
}
