/*
 * Holds the child views of one tag row (count badge, name, arrow, send-recognition icon, divider
 * and containers), found once so an adapter can fill them without repeated lookups.
 */
package com.draravan.app.adapters.holders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;

public class TagsHolder
{
    public TextView tagsCountBg,tagsCount,tagName,tagArrow,tagSendRecogBg,tagSendRecogIcon;
    public View divider;
    public RelativeLayout rlTags;
    public FrameLayout flSendRecog;
    /**
     * Every field is public and assigned only here, so the caller reads and styles the views
     * directly; the passed view must contain all these ids, or the matching fields stay null.
     */
    public TagsHolder(View view)
    {
        tagsCountBg=(TextView)view.findViewById(R.id.floating_circle);
        tagsCount=(TextView)view.findViewById(R.id.tv_tag_count);
        tagName=(TextView)view.findViewById(R.id.tv_tag_name);
        tagArrow=(TextView)view.findViewById(R.id.tv_arrow);
        tagSendRecogBg=(TextView)view.findViewById(R.id.tv_send_recog_bg_circle);
        tagSendRecogIcon=(TextView)view.findViewById(R.id.tv_send_recog_icon);
        divider=view.findViewById(R.id.divider);
        rlTags=(RelativeLayout)view.findViewById(R.id.rl_tags);
        flSendRecog=(FrameLayout)view.findViewById(R.id.fl_send_recog);
    }
}
